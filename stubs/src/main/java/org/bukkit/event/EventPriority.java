// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.event;

/** The order in which handlers run, first to last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
