// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** A command declared in a plug-in's plugin.yml; its executor is the plug-in until one is set. */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, JavaPlugin owner) {
        super(name);
        this.executor = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
