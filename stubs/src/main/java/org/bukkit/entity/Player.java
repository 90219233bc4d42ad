// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

/** A player: an entity who can run commands. What the player gets goes to a line consumer. */
public class Player extends Entity implements CommandSender {

    private final String name;
    private final UUID uuid;
    private final Set<String> permissions;
    private final Consumer<String> chat;
    private final Spigot spigot = new Spigot();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean online = true;

    public Player(String name, UUID uuid, Set<String> permissions, Location location, Consumer<String> chat) {
        super(null, location);
        this.name = name;
        this.uuid = uuid;
        this.permissions = permissions;
        this.chat = chat;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /** Fires a PlayerTeleportEvent and, unless it is cancelled, moves the player. */
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        setLocation(to);
        return true;
    }

    @Override
    public void sendMessage(String message) {
        chat.accept(message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        chat.accept("(sound " + sound + ")");
    }

    public Spigot spigot() {
        return spigot;
    }

    /** Sends chat components. */
    public class Spigot {

        /**
         * Sends one line: the components' text, each clickable part followed by its command in
         * brackets unless the part before has the same click.
         */
        public void sendMessage(BaseComponent... components) {
            StringBuilder line = new StringBuilder();
            ClickEvent previous = null;
            for (BaseComponent component : components) {
                line.append(component.toPlainText());
                ClickEvent click = component.getClickEvent();
                if (click != null && !click.equals(previous)) {
                    line.append(" [").append(click.getValue()).append("]");
                }
                previous = click;
            }
            chat.accept(line.toString());
        }
    }
}
