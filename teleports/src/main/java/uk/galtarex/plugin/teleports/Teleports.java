/*
 * Plugin entry point: on enable it writes default settings to the config file, copies the values
 * into the static Configuration holder, registers this plugin and four listener singletons, and
 * binds four commands to their executors. onCommand forwards each known command name to the
 * matching PluginCommand's execute. Reloading rereads the file and reapplies the values, while
 * disabling unregisters all listeners and cancels scheduled tasks, such as pending request
 * timeouts.
 */
package uk.galtarex.plugin.teleports;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Teleports extends JavaPlugin implements Listener {

    /**
     * Assigned in the constructor when the plugin is instantiated; Requests uses it as the owner
     * of its timeout tasks.
     */
    private static Teleports instance = null;

    static Teleports get() {
        return instance;
    }

    public static Teleports getInstance() {
        return instance;
    }

    public static void setInstance(Teleports inst) {
        instance = inst;
    }

    public Teleports() {
        instance = this;
    }

    private PluginCommand cmdTeleport;
    private PluginCommand cmdTeleportBack;
    private PluginCommand cmdTeleportHere;
    private PluginCommand cmdTeleportReload;

    private FileConfiguration config;

    /**
     * Durations are in ticks: 5 * 20 = 100 ticks is 5 seconds and 15 * 20 = 300 ticks is 15
     * seconds. copyDefaults(true) plus saveConfig writes missing keys into the file while keeping
     * values already set there.
     */
    private void defaultConfigValues() {
        config.addDefault("features.cooldown.enabled", true);
        config.addDefault("features.cooldown.ticks", 5 * 20);

        config.addDefault("features.cooldown.intelligent.enabled", true);
        config.addDefault("features.cooldown.intelligent.radius", 16);

        config.addDefault("features.warmup.enabled", true);
        config.addDefault("features.warmup.ticks", 5 * 20);

        config.addDefault("features.request.enabled", true);
        config.addDefault("features.request.timeout", 15 * 20);

        config.addDefault("features.restrict.world", true);
        config.addDefault("features.restrict.border", true);

        config.addDefault("features.sound.enabled", true);

        config.options().copyDefaults(true);
        saveConfig();
    }

    /**
     * Each getter's fallback repeats the default above, so a key absent from the loaded
     * configuration still gets the same value.
     */
    private void loadConfigValues() {
        Configuration.setCooldownEnabled(config.getBoolean("features.cooldown.enabled", true));
        Configuration.setCooldownTicks(config.getInt("features.cooldown.ticks", 5 * 20));

        Configuration.setCooldownIntelligentEnabled(config.getBoolean("features.cooldown.intelligent.enabled", true));
        Configuration.setCooldownIntelligentRadius(config.getInt("features.cooldown.intelligent.radius", 16));

        Configuration.setWarmupEnabled(config.getBoolean("features.warmup.enabled", true));
        Configuration.setWarmupTicks(config.getInt("features.warmup.ticks", 5 * 20));

        Configuration.setRequestEnabled(config.getBoolean("features.request.enabled", true));
        Configuration.setRequestTimeout(config.getInt("features.request.timeout", 15 * 20));

        Configuration.setRestrictWorldEnabled(config.getBoolean("features.restrict.world", true));
        Configuration.setRestrictBorderEnabled(config.getBoolean("features.restrict.border", true));

        Configuration.setSoundEnabled(config.getBoolean("features.sound.enabled", true));
    }

    /**
     * reloadConfig replaces the configuration object, so the field must be fetched again before
     * loading, or the old values would be reapplied.
     */
    void reloadConfigValues() {
        super.reloadConfig();

        config = getConfig();
        loadConfigValues();
    }

    @Override
    public void onEnable() {
        config = getConfig();
        // Defaults are added before loading so the saved file holds every key.
        defaultConfigValues();
        loadConfigValues();

        registerEvents(this, Cooldowns.get(), History.get(), Requests.get(), Warmups.get());

        // Each name must be declared in the plugin descriptor; getCommand returns null for an
        // undeclared name and setExecutor would then throw.
        cmdTeleport = getCommand("tp");
        cmdTeleport.setExecutor(new Commands.CommandTeleport());
        cmdTeleportBack = getCommand("back");
        cmdTeleportBack.setExecutor(new Commands.CommandTeleportBack());
        cmdTeleportHere = getCommand("tphere");
        cmdTeleportHere.setExecutor(new Commands.CommandTeleportHere());
        cmdTeleportReload = getCommand("tpreload");
        cmdTeleportReload.setExecutor(new Commands.CommandTeleportReload());
    }

    @Override
    public void onDisable() {
        HandlerList.unregisterAll((Plugin) this);
        // Cancels every task this plugin scheduled, so pending request timeouts do not fire after
        // disable.
        Bukkit.getScheduler().cancelTasks(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equals("tp")) {
            cmdTeleport.execute(sender, label, args);
            return true;
        }

        if (cmd.getName().equals("back")) {
            cmdTeleportBack.execute(sender, label, args);
            return true;
        }

        if (cmd.getName().equals("tphere")) {
            cmdTeleportHere.execute(sender, label, args);
            return true;
        }

        if (cmd.getName().equals("tpreload")) {
            cmdTeleportReload.execute(sender, label, args);
            return true;
        }

        return false;
    }

    /**
     * Registers each listener with this plugin as owner, which is what unregisterAll in onDisable
     * undoes.
     */
    private void registerEvents(Listener... listeners) {
        PluginManager manager = Bukkit.getPluginManager();
        Arrays.stream(listeners).forEach(listener -> manager.registerEvents(listener, this));
    }

}
