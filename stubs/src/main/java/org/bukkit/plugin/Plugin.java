// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.plugin;

/** A plug-in, as the server knows it. */
public abstract class Plugin {
}
