/*
 * Runs consent-based teleports: a requester either asks to go to a target or asks the target to
 * come to them, and the target answers by clicking Accept or Deny in chat. Each request is a
 * RequestPromise kept in a static map, one go-to request per requester, or a multimap, any number
 * of come-here requests, with a scheduled task that expires it. The clicks send commands that
 * onPlayerCommandPreprocess turns into accept or deny, and quitting cancels the quitter's own
 * requests. The first result removes the entry, messages both sides, and on acceptance hands off
 * to Cooldowns.
 */
package uk.galtarex.plugin.teleports.request;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import mkremins.fanciful.FancyMessage;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitTask;

import uk.galtarex.plugin.teleports.Configuration;
import uk.galtarex.plugin.teleports.Permissions;
import uk.galtarex.plugin.teleports.Teleports;
import uk.galtarex.plugin.teleports.cooldown.Cooldowns;
import uk.galtarex.plugin.teleports.utils.UuidUtil;

public final class Requests implements Listener {

	final static Requests instance = new Requests();

	public static Requests getInstance() {
		return instance;
	}

	private Requests() {
	}

	/**
	 * Maps requester UUID to a target UUID and promise for go-to requests; a new request from the
	 * same requester replaces the old one.
	 */
	final static Map<UUID, Entry<UUID, RequestPromise>> requests = Maps.newHashMap();
	/**
	 * Maps requester UUID to every open come-here request, each a target UUID and promise.
	 */
	final static ArrayListMultimap<UUID, Entry<UUID, RequestPromise>> callRequests = ArrayListMultimap.create();
	
	/**
	 * Scans the requester's come-here requests for the first one aimed at target, returning null
	 * when none matches.
	 */
	static Entry<UUID, RequestPromise> getCallRequest(UUID uuid, UUID target) {
		List<Entry<UUID, RequestPromise>> playersRequests = callRequests.get(uuid);
		if (playersRequests == null) {
			return null;
		}
		
		for (Entry<UUID, RequestPromise> request : playersRequests) {
			if (request.getKey().equals(target)) {
				return request;
			}
		}
		
		return null;
	}

	public static void newRequest(final Player player, final Player target) {
		// The requester skips asking and goes straight to the cooldown step.
		if (!Configuration.isRequestEnabled() || Permissions.getInstance().hasPermissionTeleportBypassRequest(player)) {
			Cooldowns.createCooldown(player, target);
			return;
		}
		
		if (requests.containsKey(player.getUniqueId())) {
			final Entry<UUID, RequestPromise> entry = requests.get(player.getUniqueId());
			final RequestPromise promise = entry.getValue();
			// Cancelling runs the old callback, which tells both players, stops its timer and
			// removes the old entry.
			if (!promise.isCompleted()) {
				promise.cancel();
			}
		}

		final RequestPromise promise = new RequestPromise();
		final Entry<UUID, RequestPromise> entry = Maps.immutableEntry(target.getUniqueId(), promise);
		// Fires after the configured timeout in ticks, re-reads the map instead of using this
		// promise, and expires whatever request is still pending there.
		final BukkitTask task = Bukkit.getScheduler().runTaskLater(Teleports.getInstance(), () -> {
			final Entry<UUID, RequestPromise> r = requests.get(player.getUniqueId());
			if (r != null) {
				if (!r.getValue().isCompleted()) {
					r.getValue().expire();
				}
			}
		}, Configuration.getRequestTimeout());

		promise.setCallback((result) -> {
			// EXPIRE comes from the timer itself; every other result stops the timer so it cannot
			// fire later.
			if (result != RequestResult.EXPIRE) {
				task.cancel();
			}

			requests.remove(player.getUniqueId());

			// Either player may have quit before the answer or timeout, so each message needs its
			// receiver online and the teleport needs both, as Cooldowns.createCooldown rejects an
			// offline target.
			final boolean playerOnline = player.isOnline();
			final boolean targetOnline = target.isOnline();
			if (result == RequestResult.ACCEPT) {
				if (playerOnline) {
					player.sendMessage(ChatColor.YELLOW + String.format("%s accepted your teleport request", target.getName()));
				}
				if (targetOnline) {
					target.sendMessage(ChatColor.YELLOW + String.format("Accepted %s's teleport request", player.getName()));
				}
				if (playerOnline && targetOnline) {
					Cooldowns.createCooldown(player, target);
				}
			} else if (result == RequestResult.DENY) {
				if (playerOnline) {
					player.sendMessage(ChatColor.RED + String.format("%s denied your teleport request", target.getName()));
				}
				if (targetOnline) {
					target.sendMessage(ChatColor.RED + String.format("Denied %s's teleport request", player.getName()));
				}
			} else if (result == RequestResult.EXPIRE) {
				if (playerOnline) {
					player.sendMessage(ChatColor.RED + String.format("Your teleport request to %s expired", target.getName()));
				}
				if (targetOnline) {
					target.sendMessage(ChatColor.RED + String.format("%s's teleport request expired", player.getName()));
				}
			} else if (result == RequestResult.CANCEL) {
				if (playerOnline) {
					player.sendMessage(ChatColor.RED + String.format("Your teleport request to %s was cancelled", target.getName()));
				}
				if (targetOnline) {
					target.sendMessage(ChatColor.RED + String.format("%s's teleport request was cancelled", player.getName()));
				}
			}

		});

		// The buttons run /tpy or /tpn with the requester's UUID, which onPlayerCommandPreprocess
		// intercepts.
		FancyMessage fancy = new FancyMessage(String.format("%s asked to teleport to you ", player.getName())).color(ChatColor.YELLOW)
				.then("Accept").color(ChatColor.GREEN).style(ChatColor.BOLD).command(String.format("/tpy %s", player.getUniqueId().toString()))
				.then(" ").then("Deny").color(ChatColor.RED).style(ChatColor.BOLD).command(String.format("/tpn %s", player.getUniqueId().toString()));

		player.sendMessage(ChatColor.YELLOW + String.format("Sent a teleport request to %s", target.getName()));
		
		fancy.send(target);

		// Stored last, after the old request was cancelled above, so the old callback's remove
		// cannot delete this new entry.
		requests.put(player.getUniqueId(), entry);

	}
	
	public static void newCallRequest(final Player player, final Player target) {
		// Without asking, the target is teleported to the requester at once, with no cooldown.
		if (!Configuration.isRequestEnabled() || Permissions.getInstance().hasPermissionTeleportBypassRequest(player)) {
			target.teleport(player.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
			return;
		}
		
		// Unlike newRequest, earlier come-here requests are kept, so one requester can hold
		// several, even to the same target.
		final RequestPromise promise = new RequestPromise();
		final Entry<UUID, RequestPromise> entry = Maps.immutableEntry(target.getUniqueId(), promise);
		final BukkitTask task = Bukkit.getScheduler().runTaskLater(Teleports.getInstance(), () -> {
			// Finds the first pending request for this requester and target pair.
			final Entry<UUID, RequestPromise> r = getCallRequest(player.getUniqueId(), target.getUniqueId());
			if (r != null) {
				if (!r.getValue().isCompleted()) {
					r.getValue().expire();
				}
			}
		}, Configuration.getRequestTimeout());

		promise.setCallback((result) -> {
			if (result != RequestResult.EXPIRE) {
				task.cancel();
			}

			// Removes only this entry; the requester's other come-here requests stay.
			callRequests.remove(player.getUniqueId(), entry);

			final boolean playerOnline = player.isOnline();
			final boolean targetOnline = target.isOnline();
			if (result == RequestResult.ACCEPT) {
				if (playerOnline) {
					player.sendMessage(ChatColor.YELLOW + String.format("%s accepted your teleport request", target.getName()));
				}
				if (targetOnline) {
					target.sendMessage(ChatColor.YELLOW + String.format("Accepted %s's teleport request", player.getName()));
				}
				if (playerOnline && targetOnline) {
					// Roles are swapped: the target travels to the requester and is the one who
					// waits out the cooldown.
					Cooldowns.createCooldown(target, player);
				}
			} else if (result == RequestResult.DENY) {
				if (playerOnline) {
					player.sendMessage(ChatColor.RED + String.format("%s denied your teleport request", target.getName()));
				}
				if (targetOnline) {
					target.sendMessage(ChatColor.RED + String.format("Denied %s's teleport request", player.getName()));
				}
			} else if (result == RequestResult.EXPIRE) {
				if (playerOnline) {
					player.sendMessage(ChatColor.RED + String.format("Your teleport request to %s expired", target.getName()));
				}
				if (targetOnline) {
					target.sendMessage(ChatColor.RED + String.format("%s's teleport request expired", player.getName()));
				}
			} else if (result == RequestResult.CANCEL) {
				if (playerOnline) {
					player.sendMessage(ChatColor.RED + String.format("Your teleport request to %s was cancelled", target.getName()));
				}
				if (targetOnline) {
					target.sendMessage(ChatColor.RED + String.format("%s's teleport request was cancelled", player.getName()));
				}
			}

		});

		// Clicks send /tphy or /tphn with the requester's UUID.
		FancyMessage fancy = new FancyMessage(String.format("%s asked you to teleport to them ", player.getName())).color(ChatColor.YELLOW)
				.then("Accept").color(ChatColor.GREEN).style(ChatColor.BOLD).command(String.format("/tphy %s", player.getUniqueId().toString()))
				.then(" ").then("Deny").color(ChatColor.RED).style(ChatColor.BOLD).command(String.format("/tphn %s", player.getUniqueId().toString()));

		player.sendMessage(ChatColor.YELLOW + String.format("Sent a teleport request to %s", target.getName()));
		
		fancy.send(target);

		callRequests.put(player.getUniqueId(), entry);

	}

	@EventHandler(priority = EventPriority.HIGHEST)
	void onPlayerQuit(final PlayerQuitEvent event) {
		final Player player = event.getPlayer();

		final Entry<UUID, RequestPromise> entry = requests.get(player.getUniqueId());
		if (entry != null) {
			entry.getValue().cancel();
		}

		// Copy first: cancelling a call request removes it from the multimap
		final List<Entry<UUID, RequestPromise>> reqs = new ArrayList<>(callRequests.get(player.getUniqueId()));
		for (Entry<UUID, RequestPromise> req : reqs) {
			req.getValue().cancel();
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	void onPlayerCommandPreprocess(final PlayerCommandPreprocessEvent event) {
		final Player player = event.getPlayer();

		// Trimmed so spaces at either end do not change the parse.
		final String message = StringUtils.trim(event.getMessage());

		if (message == null || message.isEmpty()) {
			return;
		}

		if (message.charAt(0) != '/') {
			return;
		}

		final String unformattedMessage = StringUtils.substring(message, 1);
		// Only a slash command of exactly two words counts, repeated spaces acting as one
		// separator: "/tpy <uuid>" gives tpy and the UUID, while a bare "/tpy" is passed on.
		final String[] args = StringUtils.split(unformattedMessage, ' ');
		if (args.length != 2) {
			return;
		}

		// Names match case-sensitively, and at most one of the four blocks applies.
		if (StringUtils.equals(args[0], "tpy")) {
			// Cancelled before validation, so the command never reaches normal command handling
			// even when the UUID is bad or no request exists.
			event.setCancelled(true);

			// A null result means the argument is not a UUID, and the click is ignored.
			final UUID uuid = UuidUtil.asUuid(args[1]);
			if (uuid == null) {
				return;
			}

			final Entry<UUID, RequestPromise> entry = requests.get(uuid);
			if (entry == null) {
				return;
			}

			// Only the player the request was sent to can accept it; anyone else's click has no
			// effect.
			if (entry.getKey().equals(player.getUniqueId())) {
				entry.getValue().accept();
			}
		}

		if (StringUtils.equals(args[0], "tpn")) {
			event.setCancelled(true);

			final UUID uuid = UuidUtil.asUuid(args[1]);
			if (uuid == null) {
				return;
			}

			final Entry<UUID, RequestPromise> entry = requests.get(uuid);
			if (entry == null) {
				return;
			}

			if (entry.getKey().equals(player.getUniqueId())) {
				entry.getValue().deny();
			}
		}
		
		if (StringUtils.equals(args[0], "tphy")) {
			event.setCancelled(true);

			final UUID uuid = UuidUtil.asUuid(args[1]);
			if (uuid == null) {
				return;
			}

			// The lookup already matches the clicking player as target, so another player's click
			// finds nothing.
			final Entry<UUID, RequestPromise> entry = getCallRequest(uuid, player.getUniqueId());
			if (entry == null) {
				return;
			}

			if (entry.getKey().equals(player.getUniqueId())) {
				entry.getValue().accept();
			}
		}

		if (StringUtils.equals(args[0], "tphn")) {
			event.setCancelled(true);

			final UUID uuid = UuidUtil.asUuid(args[1]);
			if (uuid == null) {
				return;
			}

			final Entry<UUID, RequestPromise> entry = getCallRequest(uuid, player.getUniqueId());
			if (entry == null) {
				return;
			}

			if (entry.getKey().equals(player.getUniqueId())) {
				entry.getValue().deny();
			}
		}

	}

}
