/*
 * Records, per player UUID, the time of the last teleport stamp and reports whether enough time
 * has passed for another. check tests readiness and messages the player when not ready; update
 * stamps the current time. Players holding the bypass permission count as ready and are not
 * stamped. Entries are removed when a player quits, provided this listener is registered.
 */
package uk.galtarex.plugin.teleports.warmup;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import uk.galtarex.plugin.teleports.Configuration;
import uk.galtarex.plugin.teleports.Permissions;

public class Warmups implements Listener {

    static Warmups instance = new Warmups();

    public static Warmups getInstance() {
        return instance;
    }

    private Warmups() {
    }

    static Map<UUID, Long> warmups = Maps.newHashMap();

    public static boolean hasBypass(final Player player) {
        // A null player counts as having no bypass.
        return player != null && Permissions.getInstance().hasPermissionTeleportBypassWarmup(player);
    }

    public static boolean isWarm(final Player player) {
        return hasBypass(player) || isWarm(player.getUniqueId());
    }

    static boolean isWarm(final UUID uuid) {
        // A player with no entry is ready. Otherwise ticks convert at 50 ms each, so 100 ticks
        // require more than 5000 ms since the stamp.
        return !warmups.containsKey(uuid) || System.currentTimeMillis() - warmups.get(uuid) > Configuration.getWarmupTicks() * 50;
    }

    public static void update(final Player player) {
        // --- player does not have bypass ---
        if (!hasBypass(player)) {

            // --- update warmup for user ---
            warmups.put(player.getUniqueId(), System.currentTimeMillis());
        }
    }

    public static boolean check(final Player player) {
        // --- warm ---
        final boolean warm = isWarm(player);

        // --- fire message if not ---
        if (!warm) {
            // Integer division by 20 ticks per second truncates, so 30 ticks is reported as 1
            // second.
            player.sendMessage(ChatColor.RED + String.format("You must wait %s seconds before teleporting again", Configuration.getWarmupTicks() / 20));
        }

        // --- warm ---
        return warm;
    }

    /**
     * Cleanup user data from map
     *
     * @param event quit event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onPlayerQuit(final PlayerQuitEvent event) {
        warmups.remove(event.getPlayer().getUniqueId());
    }
}
