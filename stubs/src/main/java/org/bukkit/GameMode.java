// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
