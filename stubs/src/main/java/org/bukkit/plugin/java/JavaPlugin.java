// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/** The base class of a plug-in's main class. */
public abstract class JavaPlugin extends Plugin implements CommandExecutor {

    private File dataFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    /** Called by the server after creating the plug-in, before onEnable. */
    public void init(File dataFolder, Collection<String> commandNames) {
        this.dataFolder = dataFolder;
        for (String command : commandNames) {
            commands.put(command, new PluginCommand(command, this));
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    /** The configuration, read from config.yml on first use; empty when there is no file. */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml again into a new configuration object. */
    public void reloadConfig() {
        try {
            config = FileConfiguration.load(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes config.yml, creating the data folder. */
    public void saveConfig() {
        dataFolder.mkdirs();
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The command declared in plugin.yml with that name, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
