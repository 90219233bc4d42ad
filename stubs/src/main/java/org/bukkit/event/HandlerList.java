// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class HandlerList {

    private HandlerList() {
    }

    /** Removes every handler that the plug-in registered. */
    public static void unregisterAll(Plugin plugin) {
        Bukkit.getPluginManager().unregisterAll(plugin);
    }
}
