// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods receive events. */
public interface Listener {
}
