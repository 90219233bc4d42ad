package uk.galtarex.plugin.teleports;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import uk.galtarex.plugin.teleports.commands.CommandTeleport;
import uk.galtarex.plugin.teleports.commands.CommandTeleportHere;
import uk.galtarex.plugin.teleports.cooldown.Cooldowns;
import uk.galtarex.plugin.teleports.request.Requests;
import uk.galtarex.plugin.teleports.warmup.Warmups;

/**
 * Plugin entry point. It also registers itself as an event listener in onEnable.
 */
public final class Teleports extends JavaPlugin implements Listener {

    static Teleports instance = null;

    PluginCommand cmdTeleport;
    PluginCommand cmdTeleportHere;
    PluginCommand cmdTeleportReload;

    FileConfiguration config;

    public static Teleports getInstance() {
        return instance;
    }

    public static void setInstance(Teleports inst) {
        instance = inst;
    }

    /**
     * The static instance is set during construction, so getInstance works before onEnable runs.
     */
    public Teleports() {
        setInstance(this);
    }

    public void reloadConfigValues() {
        // This rereads the file from disk. getConfig must be called after it, or the cached field
        // keeps the old values.
        super.reloadConfig();

        this.config = getConfig();

        // The fallbacks here repeat the values in Configuration and in onEnable. Keep all three in
        // step.
        Configuration.setCooldownEnabled(config.getBoolean("features.cooldown.enabled", true));
        Configuration.setCooldownTicks(config.getInt("features.cooldown.ticks", 100));
        Configuration.setCooldownIntelligentEnabled(config.getBoolean("features.cooldown.intelligent.enabled", true));
        Configuration.setCooldownIntelligentRadius(config.getInt("features.cooldown.intelligent.radius", 16));

        Configuration.setWarmupEnabled(config.getBoolean("features.warmup.enabled", true));
        Configuration.setWarmupTicks(config.getInt("features.warmup.ticks", 100));

        Configuration.setRequestEnabled(config.getBoolean("features.request.enabled", true));
        Configuration.setRequestTimeout(config.getInt("features.request.timeout", 300));

        Configuration.setRestrictWorldEnabled(config.getBoolean("features.restrict.world", true));
        Configuration.setRestrictBorderEnabled(config.getBoolean("features.restrict.border", true));
    }

    @Override
    public void onEnable() {
        this.config = getConfig();

        // Defaults are only filled in for keys that are missing. Values already in the file are
        // kept.
        config.addDefault("features.cooldown.enabled", true);
        config.addDefault("features.cooldown.ticks", 100);
        config.addDefault("features.cooldown.intelligent.enabled", true);
        config.addDefault("features.cooldown.intelligent.radius", 16);

        config.addDefault("features.warmup.enabled", true);
        config.addDefault("features.warmup.ticks", 100);

        config.addDefault("features.request.enabled", true);
        config.addDefault("features.request.timeout", 300);

        config.addDefault("features.restrict.world", true);
        config.addDefault("features.restrict.border", true);

        // With copyDefaults on, saveConfig writes any missing keys into the file. On first start
        // the admin gets a complete file.
        config.options().copyDefaults(true);

        saveConfig();

        Configuration.setCooldownEnabled(config.getBoolean("features.cooldown.enabled", true));
        Configuration.setCooldownTicks(config.getInt("features.cooldown.ticks", 100));
        Configuration.setCooldownIntelligentEnabled(config.getBoolean("features.cooldown.intelligent.enabled", true));
        Configuration.setCooldownIntelligentRadius(config.getInt("features.cooldown.intelligent.radius", 16));

        Configuration.setWarmupEnabled(config.getBoolean("features.warmup.enabled", true));
        Configuration.setWarmupTicks(config.getInt("features.warmup.ticks", 100));

        Configuration.setRequestEnabled(config.getBoolean("features.request.enabled", true));
        Configuration.setRequestTimeout(config.getInt("features.request.timeout", 300));

        Configuration.setRestrictWorldEnabled(config.getBoolean("features.restrict.world", true));
        Configuration.setRestrictBorderEnabled(config.getBoolean("features.restrict.border", true));

        // All listeners are registered with this plugin as owner, so unregisterAll in onDisable
        // removes every one of them.
        registerEvents(this, Cooldowns.getInstance(), Requests.getInstance(), Warmups.getInstance());

        // Each command name must be declared in the plugin descriptor. Otherwise getCommand
        // returns null and the setExecutor call throws.
        cmdTeleport = getCommand("tp");
        cmdTeleport.setExecutor(new CommandTeleport());

        cmdTeleportHere = getCommand("tphere");
        cmdTeleportHere.setExecutor(new CommandTeleportHere());

        cmdTeleportReload = getCommand("tpreload");
        cmdTeleportReload.setExecutor((sender, command, label, args) -> {
            // Only players need teleports.reload. The console and other senders always reload.
            if (sender instanceof Player) {
                Player player = (Player) sender;

                if (!Permissions.getInstance().hasPermissionTeleportReload(player)) {
                    Permissions.getInstance().sendMessage(player);
                    return true;
                }

                this.reloadConfigValues();
            } else {
                this.reloadConfigValues();
            }

            sender.sendMessage(ChatColor.YELLOW + "Reloaded configuration");
            return true;
        });
    }

    void registerEvents(Listener... listeners) {
        PluginManager pm = Bukkit.getPluginManager();
        Arrays.stream(listeners).forEach(listener -> pm.registerEvents(listener, this));
    }

    @Override
    public void onDisable() {
        // Drops this plugin's listeners and scheduled tasks, so nothing keeps running after the
        // plugin is disabled.
        HandlerList.unregisterAll((Plugin) this);
        Bukkit.getScheduler().cancelTasks(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Routes by command name to the executor attached in onEnable. Unknown names return false,
        // so Bukkit shows the usage text.
        if (command.getName().equals("tp")) {
            cmdTeleport.execute(sender, label, args);
            return true;
        } else if (command.getName().equals("tphere")) {
            cmdTeleportHere.execute(sender, label, args);
            return true;
        } else if (command.getName().equals("tpreload")) {
            cmdTeleportReload.execute(sender, label, args);
            return true;
        }
        return false;
    }

}
