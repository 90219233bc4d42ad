// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** A player is teleported. */
public class PlayerTeleportEvent extends PlayerMoveEvent {

    /** What caused the teleport. */
    public enum TeleportCause {
        PLUGIN
    }

    public PlayerTeleportEvent(Player player, Location from, Location to) {
        super(player, from, to);
    }
}
