// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player leaves; the player is still online while it is handled. */
public class PlayerQuitEvent extends PlayerEvent {

    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
