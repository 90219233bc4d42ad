// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.command;

/** Runs a command; returns whether it was handled. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
