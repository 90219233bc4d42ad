/*
 * Enforces a minimum gap between a player's teleports: update records the current time in
 * milliseconds, check compares it with the configured warmup and messages the player when it is
 * too soon, and quitting clears the record. Players with the bypass permission are never recorded
 * and always pass the check.
 */
package uk.galtarex.plugin.teleports;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

class Warmups implements Listener {

    private static Warmups instance = new Warmups();

    static Warmups get() {
        return instance;
    }

    private Warmups() {
    }

    private static Map<UUID, Long> warmups = Maps.newHashMap();

    /**
     * A null player counts as having no bypass.
     */
    private static boolean hasBypass(Player player) {
        return player != null && Permissions.hasPermissionTeleportBypassWarmup(player);
    }

    private static boolean isWarm(Player player) {
        return hasBypass(player) || isWarm(player.getUniqueId());
    }

    private static boolean isWarm(UUID uuid) {
        // A player with no record counts as warm. Ticks become milliseconds at 50 ms per tick, so
        // the default 100 ticks is 5000 ms; a time recorded at 1000 and checked at 5500 gives
        // 4500, not above 5000, so the player must wait. The comparison is strict, so exactly 5000
        // ms still blocks.
        return !warmups.containsKey(uuid) || System.currentTimeMillis() - warmups.get(uuid) > Configuration.getWarmupTicks() * 50;
    }

    static void update(Player player) {
        if (!hasBypass(player)) {
            // Bypass players are not recorded, so their entry never blocks them later.
            warmups.put(player.getUniqueId(), System.currentTimeMillis());
        }
    }

    static boolean check(Player player) {
        boolean warm = isWarm(player);

        if (!warm) {
            // Reports the whole warmup period, not the time left, in whole seconds: 100 ticks
            // shows 5, and 30 ticks shows 1 because integer division truncates.
            player.sendMessage(ChatColor.RED + String.format("You must wait %s seconds before teleporting again", Configuration.getWarmupTicks() / 20));
        }

        return warm;
    }

    /**
     * Clearing on quit means a player who rejoins can teleport at once.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onPlayerQuit(PlayerQuitEvent event) {
        warmups.remove(event.getPlayer().getUniqueId());
    }

}
