// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks after a number of ticks; the server calls tick() 20 times a second. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long now;

    /** Runs the action on the first tick after the delay has passed (delay 0 is the next tick). */
    public BukkitTask runTaskLater(Plugin plugin, Runnable action, long delay) {
        BukkitTask task = new BukkitTask(plugin, action, now + Math.max(1, delay));
        tasks.add(task);
        return task;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.plugin == plugin).forEach(BukkitTask::cancel);
    }

    /** Advances one tick and runs every due task that was not cancelled, printing its exception. */
    public void tick() {
        now++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.due <= now) {
                tasks.remove(task);
                if (!task.cancelled) {
                    try {
                        task.action.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
