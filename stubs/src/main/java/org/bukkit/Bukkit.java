// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the running server: its online players, plug-in manager and scheduler. */
public final class Bukkit {

    private static Collection<Player> players;
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;

    private Bukkit() {
    }

    /** Installs the server; called by the server when it starts. */
    public static void setServer(Collection<Player> online, PluginManager manager, BukkitScheduler tasks) {
        players = online;
        pluginManager = manager;
        scheduler = tasks;
    }

    /** The online player with that name, ignoring case, or null. */
    public static Player getPlayer(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }
}
