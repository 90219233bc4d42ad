// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player types a chat line starting with "/"; cancelling it stops the command. */
public class PlayerCommandPreprocessEvent extends PlayerEvent {

    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
