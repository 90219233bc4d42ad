// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A task waiting in the scheduler. */
public class BukkitTask {

    final Plugin plugin;
    final Runnable action;
    final long due;
    boolean cancelled;

    BukkitTask(Plugin plugin, Runnable action, long due) {
        this.plugin = plugin;
        this.action = action;
        this.due = due;
    }

    /** Stops the task from running, if it has not run yet. */
    public void cancel() {
        cancelled = true;
    }
}
