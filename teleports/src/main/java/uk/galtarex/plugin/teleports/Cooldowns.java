/*
 * Delays teleports for players judged to be near danger and calls them off when the waiting player
 * moves, teleports or quits. A pending wait is a CooldownPromise kept in the static promises map
 * by player UUID and finished once: with ACCEPT by a scheduled task, with DENY by the move or
 * teleport handlers, or with CANCEL by a quit or by a newer wait replacing it. Finishing runs its
 * callback, which removes the map entry, cancels the task unless accepted and passes the result
 * on. The two package-level entry points wrap this for teleporting to a player and for any
 * Callback, skipping the wait when requests or cooldowns are disabled.
 */
package uk.galtarex.plugin.teleports;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitTask;

import uk.galtarex.plugin.teleports.utils.EntityUtil;

class Cooldowns implements Listener {

    private static final Cooldowns instance = new Cooldowns();

    static Cooldowns get() {
        return instance;
    }

    private static int getTime() {
        return Configuration.getCooldownTicks();
    }

    private static double getRadius() {
        return Configuration.getCooldownIntelligentRadius();
    }

    /**
     * Holds at most one pending promise per player; an entry is added only after its callback is
     * set, so completing any stored promise always has a callback to run.
     */
    private static Map<UUID, CooldownPromise> promises = Maps.newHashMap();

    private static boolean nearDanger(Player player) {
        // Smart cooldowns need both the config switch and the permission; without them every
        // player counts as in danger, so the cooldown applies. With them, one non-passive entity
        // in a box reaching the radius out on each axis is enough; a radius of 8 gives roughly a
        // 16 by 16 by 16 box around the player.
        if (Configuration.isCooldownIntelligentEnabled() && Permissions.hasPermissionTeleportCooldownSmart(player)) {
            for (Entity entity : player.getNearbyEntities(getRadius(), getRadius(), getRadius())) {
                if (!EntityUtil.isPassive(entity)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The bypass permission, creative mode and spectator mode skip the wait. The danger check runs
     * last.
     */
    private static boolean hasCooldown(Player player) {
        GameMode gameMode = player.getGameMode();
        return !Permissions.hasPermissionTeleportBypassCooldown(player) && gameMode != GameMode.CREATIVE && gameMode != GameMode.SPECTATOR && nearDanger(player);
    }

    private static void createCooldown(Player player, CooldownCallback callback) {
        Preconditions.checkNotNull(player);
        Preconditions.checkArgument(player.isOnline());
        Preconditions.checkNotNull(callback);
        // Without a cooldown the callback gets ACCEPT straight away and no promise or task is
        // made.
        if (!hasCooldown(player)) {
            callback.run(CooldownResult.ACCEPT);
        } else {
            // A newer wait replaces an older one: the old promise finishes with CANCEL, which
            // cancels its task and runs its callback with CANCEL.
            if (promises.containsKey(player.getUniqueId())) {
                promises.get(player.getUniqueId()).complete(CooldownResult.CANCEL);
                promises.remove(player.getUniqueId());
            }
            final CooldownPromise promise = new CooldownPromise();
            // The task fires after getTime() ticks on the main thread, by which time the callback
            // below is set, and it accepts only if nothing finished the promise first.
            final BukkitTask task = Bukkit.getScheduler().runTaskLater(Teleports.get(), () -> {
                if (!promise.completed()) {
                    promise.complete(CooldownResult.ACCEPT);
                }
            }, getTime());
            // Any result other than ACCEPT cancels the pending task; the entry is removed before
            // the callback runs, so a teleport done by an accepted callback finds no pending
            // promise in onPlayerTeleport.
            promise.callback((result -> {
                if (result != CooldownResult.ACCEPT) {
                    task.cancel();
                }
                promises.remove(player.getUniqueId());
                callback.run(result);
            }));
            // Integer division of ticks by 20 per second, so 100 ticks shows 5 seconds and 30
            // ticks shows 1.
            player.sendMessage(ChatColor.YELLOW + String.format("You must wait %s seconds before teleporting", Configuration.getCooldownTicks() / 20));
            promises.put(player.getUniqueId(), promise);
        }
    }

    static void createCooldown(Player player, Player target) {
        Preconditions.checkNotNull(target);
        Preconditions.checkArgument(target.isOnline());
        // Waits only when both requests and cooldowns are enabled; a CANCEL result sends no
        // message and does not teleport.
        if (Configuration.isRequestEnabled() && Configuration.isCooldownEnabled()) {
            Cooldowns.createCooldown(player, (result -> {
                switch (result) {
                    case ACCEPT:
                        player.sendMessage(ChatColor.YELLOW + String.format("Teleported to %s", target.getName()));
                        player.teleport(target.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
                        break;
                    case DENY:
                        player.sendMessage(ChatColor.RED + "Your teleport was cancelled because you moved");
                        break;
                }
            }));
        } else {
            player.sendMessage(ChatColor.YELLOW + String.format("Teleported to %s", target.getName()));
            // Without the wait the message is sent even when the target is the player, who is then
            // not moved.
            if (!player.equals(target)) {
                player.teleport(target.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
            }
        }
    }

    /**
     * Same gating as above, but ACCEPT runs the caller's Callback; CANCEL runs nothing and sends
     * nothing, and with the gate off the callback runs at once.
     */
    static void createCooldownWithCallback(Player player, Callback callback) {
        if (Configuration.isRequestEnabled() && Configuration.isCooldownEnabled()) {
            createCooldown(player, (result -> {
                switch (result) {
                    case ACCEPT:
                        callback.run();
                        break;
                    case DENY:
                        player.sendMessage(ChatColor.RED + "Your teleport was cancelled because you moved");
                        break;
                }
            }));
        } else {
            callback.run();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Completing with CANCEL runs the promise callback, which also removes the entry.
        Optional.ofNullable(promises.get(player.getUniqueId()))
                .ifPresent(cooldownPromise -> cooldownPromise.complete(CooldownResult.CANCEL));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        // Any teleport of a waiting player, from any source, ends the wait with DENY.
        Optional.ofNullable(promises.get(player.getUniqueId()))
                .ifPresent(cooldownPromise -> cooldownPromise.complete(CooldownResult.DENY));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        CooldownPromise promise = promises.get(player.getUniqueId());
        if (promise != null && !promise.completed()) {
            // Players with the walk permission may move freely during the wait.
            if (Permissions.hasPermissionTeleportCooldownWalk(player)) {
                return;
            }
            Location from = event.getFrom();
            Location to = event.getTo();
            // Only a change in a rounded coordinate or a world change denies, so turning the head
            // alone keeps the wait. For example, x moving from 10.02 to 10.04 rounds to 10.0 both
            // times and is kept, while 10.04 to 10.06 rounds to 10.0 and 10.1 and denies.
            if (!compare(from.getX(), to.getX()) || !compare(from.getZ(), to.getZ()) || !compare(from.getY(), to.getY()) || !from.getWorld().equals(to.getWorld())) {
                promise.complete(CooldownResult.DENY);
            }
        }
    }

    // Compares two coordinates after rounding each to one decimal place, formatted with the root
    // locale so that the decimal separator is a dot that parses back
    private boolean compare(double o1, double o2) {
        double d1 = Double.valueOf(String.format(Locale.ROOT, "%.1f", o1));
        double d2 = Double.valueOf(String.format(Locale.ROOT, "%.1f", o2));
        return Double.doubleToLongBits(d1) == Double.doubleToLongBits(d2);
    }

    /**
     * Single-use holder: complete runs the callback only on its first call, so later results from
     * the task, a move, a teleport or a quit are ignored.
     */
    private static class CooldownPromise {

        private CooldownCallback callback;
        private CooldownCallback callback() {
            return this.callback;
        }

        private void callback(CooldownCallback callback) {
            this.callback = callback;
        }

        private boolean completed = false;

        private boolean completed() {
            return this.completed;
        }

        private void complete(CooldownResult result) {
            if (!completed()) {
                this.completed = true;
                this.callback().run(result);
            }
        }
    }

    /**
     * ACCEPT lets the teleport run, DENY follows a move or teleport during the wait, and CANCEL
     * follows a quit or a replacing wait.
     */
    private enum CooldownResult {
        ACCEPT, DENY, CANCEL
    }

    interface CooldownCallback {
        void run(CooldownResult result);
    }

}
