/*
 * Keeps one back location per player UUID in a static map, overwritten on each update: the
 * departure point of each uncancelled teleport and, with the death permission, the place of death.
 * Readers get it as an Optional that stays empty until something is stored.
 */
package uk.galtarex.plugin.teleports;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

class History implements Listener {

    private static final History instance = new History();

    static History get() {
        return instance;
    }

    /**
     * Shared by all callers through the static get(Player); a newer teleport or death replaces the
     * older point.
     */
    private static Map<UUID, Location> history = Maps.newHashMap();

    static Optional<Location> get(Player player) {
        return Optional.ofNullable(history.get(player.getUniqueId()));
    }

    private static void set(Player player) {
        set(player.getUniqueId(), player.getLocation());
    }

    private static void set(Player player, Location location) {
        set(player.getUniqueId(), location);
    }

    private static void set(UUID uuid, Location location) {
        history.put(uuid, location);
    }

    /**
     * The departure point is stored only for players who hold the back permission, and only for a
     * teleport that no other handler cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        if (Permissions.hasPermissionTeleportBack(player)) {
            set(player, event.getFrom());
        }
    }

    @EventHandler
    void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // Stores the player's location when the death event is handled, which a later back
        // teleport then returns to.
        if (Permissions.hasPermissionTeleportBackDeath(player)) {
            set(player);
        }
    }

}
