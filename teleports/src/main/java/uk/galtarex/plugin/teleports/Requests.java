/*
 * Tracks pending teleport requests between players in two forms: ordinary requests, where the
 * sender asks to go to the target, and call requests, where the sender asks the target to come to
 * them. Each request pairs the target's UUID with a one-shot promise whose callback removes the
 * entry, messages both players and, on acceptance, creates a cooldown. A scheduled task expires
 * the promise after the configured timeout. The target answers by clicking chat buttons that run
 * /tpy, /tpn, /tphy or /tphn with the sender's UUID; the command preprocess handler intercepts
 * these and resolves the promise only for the named target, while quitting cancels the quitter's
 * outgoing requests.
 */
package uk.galtarex.plugin.teleports;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.UUID;

import lombok.val;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import uk.galtarex.plugin.teleports.utils.UuidUtil;

/**
 * Singleton listener; all request state is held in static fields, so the instance only serves as
 * the object Bukkit registers for events.
 */
final class Requests implements Listener {

    private final static Requests instance = new Requests();

    static Requests get() {
        return instance;
    }

    private Requests() {
    }

    /**
     * Sender UUID to (target UUID, promise); at most one pending ordinary request per sender,
     * since a new one cancels and replaces the old.
     */
    private final static Map<UUID, Entry<UUID, RequestPromise>> requests = Maps.newHashMap();
    /**
     * Sender UUID to a list of (target UUID, promise); a sender may have call requests open to
     * several players at once.
     */
    private final static ArrayListMultimap<UUID, Entry<UUID, RequestPromise>> callRequests = ArrayListMultimap.create();

    /**
     * Scans the sender's call requests and returns the first whose key is the given target, or
     * null when none matches.
     */
    private static Entry<UUID, RequestPromise> getCallRequest(UUID uuid, UUID target) {
        val playersRequests = callRequests.get(uuid);

        if (playersRequests != null) {
            for (val request : playersRequests) {
                if (request.getKey().equals(target)) {
                    return request;
                }
            }
        }

        return null;
    }

    static void newRequest(Player player, Player target) {
        if (!Configuration.isRequestEnabled() || Permissions.hasPermissionTeleportBypassRequest(player)) {
            // we don't store request for cooldown
            // create the cooldown directly
            Cooldowns.createCooldown(player, target);
            return;
        }

        // Cancelling the previous request runs its callback, which removes it from the map and
        // tells both players, before the new entry is stored at the end of this method.
        Optional.ofNullable(requests.get(player.getUniqueId()))
                .ifPresent(e -> e.getValue().cancel());

        val promise = new RequestPromise();
        val entry = Maps.immutableEntry(target.getUniqueId(), promise);

        // Fires after Configuration.getRequestTimeout() ticks, by default 15 * 20 = 300 ticks,
        // which is 15 seconds at 20 ticks per second; it looks the request up again by sender and
        // skips promises that already completed.
        val task = Bukkit.getScheduler().runTaskLater(Teleports.get(), () -> {
            val entry1 = requests.get(player.getUniqueId());

            if (entry1 != null && !entry1.getValue().completed()) {
                entry1.getValue().expire();
            }
        }, Configuration.getRequestTimeout());

        promise.callback(result -> {
            // cancel timeout task if we received a
            // result that isn't EXPIRE
            if (result != RequestResult.EXPIRE) {
                task.cancel();
            }

            // Runs for every outcome, expiry included, so the sender's slot is freed however the
            // request ends.
            requests.remove(player.getUniqueId());

            // Online state is read when the outcome arrives, since either player may have left
            // meanwhile; messages go only to players still online.
            val playerOnline = player.isOnline();
            val targetOnline = target.isOnline();

            switch (result) {
                case ACCEPT:
                    // The cooldown is created only when both players are still online, and the
                    // target's confirmation is sent only if the sender is online too.
                    if (playerOnline) {
                        player.sendMessage(ChatColor.YELLOW + String.format("%s accepted your teleport request", target.getName()));
                        if (targetOnline) {
                            target.sendMessage(ChatColor.YELLOW + String.format("Accepted %s's teleport request", player.getName()));
                            Cooldowns.createCooldown(player, target);
                        }
                    }
                    break;
                case DENY:
                    if (playerOnline) {
                        player.sendMessage(ChatColor.RED + String.format("%s denied your teleport request", target.getName()));
                    }
                    if (targetOnline) {
                        target.sendMessage(ChatColor.RED + String.format("Denied %s's teleport request", player.getName()));
                    }
                    break;
                case EXPIRE:
                    if (playerOnline) {
                        player.sendMessage(ChatColor.RED + String.format("Your teleport request to %s expired", target.getName()));
                    }
                    if (targetOnline) {
                        target.sendMessage(ChatColor.RED + String.format("%s's teleport request expired", player.getName()));
                    }
                    break;
                case CANCEL:
                    if (playerOnline) {
                        player.sendMessage(ChatColor.RED + String.format("Your teleport request to %s was cancelled", target.getName()));
                    }
                    if (targetOnline) {
                        target.sendMessage(ChatColor.RED + String.format("%s's teleport request was cancelled", player.getName()));
                    }
                    break;
                default:
                    break;
            }
        });

        // The buttons carry the sender's UUID rather than their name, and the chosen command is
        // intercepted in onPlayerCommandPreprocess.
        target.spigot().sendMessage(
                new ComponentBuilder(String.format("%s asked to teleport to you ", player.getName())).color(ChatColor.YELLOW)
                        .append("Accept").color(ChatColor.GREEN).bold(true).event(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND, String.format("/tpy %s", player.getUniqueId().toString())))
                        .append(" ").bold(false)
                        .append("Deny").color(ChatColor.RED).bold(true).event(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND, String.format("/tpn %s", player.getUniqueId().toString())))
                        .create());

        if (Configuration.isSoundEnabled()) {
            target.playSound(target.getLocation(), Sound.BLOCK_NOTE_PLING, 1f, 1.5f);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_PLING, 1f, 1.5f);
        }
        player.sendMessage(ChatColor.YELLOW + String.format("Sent a teleport request to %s", target.getName()));

        // Stored only after the callback and timeout task are in place, keyed by sender so it
        // replaces any earlier entry.
        requests.put(player.getUniqueId(), entry);
    }

    static void newCallRequest(Player player, Player target) {
        if (!Configuration.isRequestEnabled() || Permissions.hasPermissionTeleportBypassRequest(player)) {
            // Without requests the target is moved straight to the sender's current location, with
            // no cooldown created.
            target.teleport(player.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
            return;
        }

        // Unlike newRequest, existing call requests are left open, so several can coexist for one
        // sender.
        val promise = new RequestPromise();
        val entry = Maps.immutableEntry(target.getUniqueId(), promise);

        // Looks the entry up by the sender and target pair, because the sender's list may hold
        // requests to other players.
        val task = Bukkit.getScheduler().runTaskLater(Teleports.get(), () -> {
            val entry1 = getCallRequest(player.getUniqueId(), target.getUniqueId());

            if (entry1 != null && !entry1.getValue().completed()) {
                entry1.getValue().expire();
            }
        }, Configuration.getRequestTimeout());

        promise.callback(result -> {
            // cancel timeout task if we received a
            // result that isn't EXPIRE
            if (result != RequestResult.EXPIRE) {
                task.cancel();
            }

            // Removes only this exact entry: immutable entries compare key and value, and the
            // promise uses identity equality, so other requests from the same sender stay.
            callRequests.remove(player.getUniqueId(), entry);

            val playerOnline = player.isOnline();
            val targetOnline = target.isOnline();

            switch (result) {
                case ACCEPT:
                    if (playerOnline) {
                        player.sendMessage(ChatColor.YELLOW + String.format("%s accepted your teleport request", target.getName()));
                        if (targetOnline) {
                            target.sendMessage(ChatColor.YELLOW + String.format("Accepted %s's teleport request", player.getName()));
                            // Arguments are swapped compared with newRequest because here the
                            // target is the one who travels.
                            Cooldowns.createCooldown(target, player);
                        }
                    }
                    break;
                case DENY:
                    if (playerOnline) {
                        player.sendMessage(ChatColor.RED + String.format("%s denied your teleport request", target.getName()));
                    }
                    if (targetOnline) {
                        target.sendMessage(ChatColor.RED + String.format("Denied %s's teleport request", player.getName()));
                    }
                    break;
                case EXPIRE:
                    if (playerOnline) {
                        player.sendMessage(ChatColor.RED + String.format("Your teleport request to %s expired", target.getName()));
                    }
                    if (targetOnline) {
                        target.sendMessage(ChatColor.RED + String.format("%s's teleport request expired", player.getName()));
                    }
                    break;
                case CANCEL:
                    if (playerOnline) {
                        player.sendMessage(ChatColor.RED + String.format("Your teleport request to %s was cancelled", target.getName()));
                    }
                    if (targetOnline) {
                        target.sendMessage(ChatColor.RED + String.format("%s's teleport request was cancelled", player.getName()));
                    }
                    break;
                default:
                    break;
            }
        });

        target.spigot().sendMessage(
                new ComponentBuilder(String.format("%s asked you to teleport to them ", player.getName())).color(ChatColor.YELLOW)
                        .append("Accept").color(ChatColor.GREEN).bold(true).event(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND, String.format("/tphy %s", player.getUniqueId().toString())))
                        .append(" ").bold(false)
                        .append("Deny").color(ChatColor.RED).bold(true).event(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND, String.format("/tphn %s", player.getUniqueId().toString())))
                        .create());

        if (Configuration.isSoundEnabled()) {
            target.playSound(target.getLocation(), Sound.BLOCK_NOTE_PLING, 1f, 1.5f);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_PLING, 1f, 1.5f);
        }
        player.sendMessage(ChatColor.YELLOW + String.format("Sent a teleport request to %s", target.getName()));

        // Appended to the sender's list last, after the callback and timeout task are set up.
        callRequests.put(player.getUniqueId(), entry);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onPlayerQuit(PlayerQuitEvent event) {
        val player = event.getPlayer();
        val uuid = player.getUniqueId();

        // Cancels only requests the quitter sent; each callback notifies the other player if
        // online and removes the entry.
        Optional.ofNullable(requests.get(uuid))
                .ifPresent(e -> e.getValue().cancel());
        // iterate over a copy, cancelling removes the entry from the multimap
        Optional.ofNullable(callRequests.get(uuid))
                .ifPresent(l -> new ArrayList<>(l).forEach(e -> e.getValue().cancel()));
    }

    /**
     * ignoreCancelled skips messages another handler already cancelled; HIGHEST priority lets the
     * answer commands be caught before the server dispatches them.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        val player = event.getPlayer();
        // Trimmed first so leading or trailing spaces do not break the slash check or token count.
        String message = StringUtils.trim(event.getMessage());

        if (StringUtils.isBlank(message) || message.charAt(0) != '/') {
            return;
        }

        message = StringUtils.substring(message, 1);
        // StringUtils.split collapses repeated spaces, so "/tpy  abc" still gives two tokens:
        // "tpy" and "abc".
        val args = StringUtils.split(message, ' ');

        // Anything other than a command name plus one argument, such as a bare "/tpy", passes
        // through untouched.
        if (args.length != 2) {
            return;
        }

        // Lowercased so "/TPY" and "/tpy" are handled alike.
        switch (StringUtils.lowerCase(args[0])) {
            case "tpy":
                // Cancelled before parsing, so these names are consumed even when the UUID is
                // invalid or no request matches.
                event.setCancelled(true);

                Optional.ofNullable(UuidUtil.asUuid(args[1]))
                        .ifPresent(uuid -> Optional.ofNullable(requests.get(uuid)).ifPresent(entry -> {
                            // Only the player the request was sent to can accept it; anyone else
                            // running the same command changes nothing.
                            if (entry.getKey().equals(player.getUniqueId())) {
                                entry.getValue().accept();
                            }
                        }));
                break;
            case "tpn":
                event.setCancelled(true);

                Optional.ofNullable(UuidUtil.asUuid(args[1]))
                        .ifPresent(uuid -> Optional.ofNullable(requests.get(uuid)).ifPresent(entry -> {
                            if (entry.getKey().equals(player.getUniqueId())) {
                                entry.getValue().deny();
                            }
                        }));
                break;
            case "tphy":
                event.setCancelled(true);

                Optional.ofNullable(UuidUtil.asUuid(args[1]))
                        .ifPresent(uuid -> Optional.ofNullable(getCallRequest(uuid, player.getUniqueId())).ifPresent(entry -> {
                            if (entry.getKey().equals(player.getUniqueId())) {
                                entry.getValue().accept();
                            }
                        }));
                break;
            case "tphn":
                event.setCancelled(true);

                Optional.ofNullable(UuidUtil.asUuid(args[1]))
                        .ifPresent(uuid -> Optional.ofNullable(getCallRequest(uuid, player.getUniqueId())).ifPresent(entry -> {
                            if (entry.getKey().equals(player.getUniqueId())) {
                                entry.getValue().deny();
                            }
                        }));
                break;
            default:
                break;
        }
    }

    /**
     * One-shot holder of a request's outcome; the callback must be set before any completion
     * method runs, as both newRequest and newCallRequest do straight after creating it.
     */
    private static class RequestPromise {

        private RequestCallback callback;

        private RequestCallback callback() {
            return callback;
        }

        private void callback(RequestCallback callback) {
            this.callback = callback;
        }

        private boolean completed = false;

        private boolean completed() {
            return completed;
        }

        /**
         * The first outcome wins and later ones are ignored, so an expiry arriving after
         * acceptance does nothing. The flag is set before the callback runs, so a completion
         * triggered from inside the callback is also ignored.
         */
        private void complete(RequestResult result) {
            if (!completed()) {
                completed = true;
                callback().run(result);
            }
        }

        private void accept() {
            complete(RequestResult.ACCEPT);
        }

        private void cancel() {
            complete(RequestResult.CANCEL);
        }

        private void deny() {
            complete(RequestResult.DENY);
        }

        private void expire() {
            complete(RequestResult.EXPIRE);
        }
    }

    private enum RequestResult {
        ACCEPT, DENY, EXPIRE, CANCEL
    }

    /**
     * Receives the single outcome of a request exactly once.
     */
    interface RequestCallback {
        void run(RequestResult result);
    }

}
