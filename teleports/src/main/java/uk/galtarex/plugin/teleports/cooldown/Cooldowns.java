/*
 * Delays a player's teleport by a configured number of ticks and aborts it if they move, teleport
 * or quit first. createCooldown decides whether a wait applies, stores a CooldownPromise per
 * player UUID in a shared static map and schedules a task that completes it with ACCEPT. The event
 * handlers complete the same promise with DENY or CANCEL instead. Whichever result comes first
 * removes the entry and reaches the caller, and the public overload turns ACCEPT into the
 * teleport.
 */
package uk.galtarex.plugin.teleports.cooldown;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Locale;
import java.util.Map;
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

import uk.galtarex.plugin.teleports.Configuration;
import uk.galtarex.plugin.teleports.Permissions;
import uk.galtarex.plugin.teleports.Teleports;
import uk.galtarex.plugin.teleports.utils.EntityUtil;

public final class Cooldowns implements Listener {

	final static Cooldowns instance = new Cooldowns();

	public static Cooldowns getInstance() {
		return instance;
	}

	private Cooldowns() {
	}

	@SuppressWarnings("deprecation")
	public static int getTime() {
		return Configuration.getCooldownTicks();
	}

	@SuppressWarnings("deprecation")
	public static double getRadius() {
		// The configured radius is doubled and passed as each of the three search extents, so a
		// radius of 8 searches 16 along x, y and z.
		return Configuration.getCooldownIntelligentRadius() * 2;
	}

	/**
	 * Holds at most one pending cooldown per player; the promise callback removes the entry when
	 * it completes.
	 */
	static Map<UUID, CooldownPromise> promises = Maps.newHashMap();
	
	/**
	 * With the smart check off, or without its permission, every player counts as near danger and
	 * always waits; otherwise only a nearby entity that is not passive triggers the wait.
	 */
	static boolean nearDanger(final Player player) {
		if (Configuration.isCooldownIntelligentEnabled() && Permissions.getInstance().hasPermissionTeleportCooldownSmart(player)) {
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
	
	static boolean hasCooldown(final Player player) {
		final GameMode gameMode = player.getGameMode();
		// The entity scan in nearDanger runs last, so it is skipped for bypassing, spectator and
		// creative players.
		return !Permissions.getInstance().hasPermissionTeleportBypassCooldown(player) && !gameMode.equals(GameMode.SPECTATOR) && !gameMode.equals(GameMode.CREATIVE) && nearDanger(player);
	}
	
	static void createCooldown(final Player player, final CooldownCallback callback) {
		Preconditions.checkNotNull(player);
		Preconditions.checkArgument(player.isOnline());
		Preconditions.checkNotNull(callback);
		
		// No wait applies: the callback runs before this method returns and nothing is stored.
		if (!hasCooldown(player)) {
			callback.run(CooldownResult.ACCEPT);
			return;
		}
		
		// A newer cooldown replaces the older one, whose caller receives CANCEL and whose task is
		// stopped by its callback.
		if (promises.containsKey(player.getUniqueId())) {
			promises.get(player.getUniqueId()).complete(CooldownResult.CANCEL);
			promises.remove(player.getUniqueId());
		}
		
		final CooldownPromise promise = new CooldownPromise();
		final BukkitTask task = Bukkit.getScheduler().runTaskLater(Teleports.getInstance(), () -> {
			if (!promise.isCompleted()) {
				promise.complete(CooldownResult.ACCEPT);
			}
		}, Cooldowns.getTime());
		
		promise.setCallback((result) -> {
			// ACCEPT only comes from the task, which has already run; any other result stops the
			// pending task.
			if (result != CooldownResult.ACCEPT) {
				task.cancel();
			}
			// The entry is removed before the caller's callback teleports the player, so
			// onPlayerTeleport no longer finds this promise.
			promises.remove(player.getUniqueId());
			callback.run(result);
		});
		
		// Integer division of ticks by 20: 100 ticks shows 5 seconds, 30 ticks shows 1.
		player.sendMessage(ChatColor.YELLOW + String.format("You must wait %s seconds before teleporting", Configuration.getCooldownTicks() / 20));
		
		promises.put(player.getUniqueId(), promise);
	}
	
	public static void createCooldown(final Player player, final Player target) {
		Preconditions.checkNotNull(target);
		Preconditions.checkArgument(target.isOnline());
		
		if (Configuration.isRequestEnabled() && Configuration.isCooldownEnabled()) {
			// CANCEL stays silent, since it comes only from a newer cooldown or the player
			// quitting.
			createCooldown(player, (result) -> {
				if (result == CooldownResult.ACCEPT) {
					player.sendMessage(ChatColor.YELLOW + String.format("Teleported to %s", target.getName()));
					if (!player.equals(target)) {
						player.teleport(target.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
					}
				} else if (result == CooldownResult.DENY) {
					player.sendMessage(ChatColor.RED + "Your teleport was cancelled because you moved");
				}
			});
		} else {
			player.sendMessage(ChatColor.YELLOW + String.format("Teleported to %s", target.getName()));
			if (!player.equals(target)) {
				player.teleport(target.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	void onPlayerQuit(final PlayerQuitEvent event) {
		final Player player = event.getPlayer();
		final CooldownPromise promise = promises.get(player.getUniqueId());
		if (promise != null) {
			promise.complete(CooldownResult.CANCEL);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	void onPlayerTeleport(final PlayerTeleportEvent event) {
		final Player player = event.getPlayer();
		final CooldownPromise promise = promises.get(player.getUniqueId());
		if (promise != null) {
			// Any teleport of the player during the wait breaks the cooldown.
			promise.complete(CooldownResult.DENY);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	void onPlayerMove(final PlayerMoveEvent event) {
		final Player player = event.getPlayer();
		final CooldownPromise promise = promises.get(player.getUniqueId());
		if (promise != null && !promise.isCompleted()) {
			if (Permissions.getInstance().hasPermissionTeleportCooldownWalk(player)) {
				return;
			}

			final Location from = event.getFrom();
			final Location to = event.getTo();
			
			// Yaw and pitch are not compared, so turning the head keeps the cooldown; only a
			// change in rounded position or world breaks it.
			if (!compare(from.getX(), to.getX()) ||
					!compare(from.getZ(), to.getZ()) ||
					!compare(from.getY(), to.getY()) || 
					!from.getWorld().equals(to.getWorld())) {
				promise.complete(CooldownResult.DENY);
			}
		}
	}
	
	  /**
	   * Rounds both values to one decimal and compares the exact bits: 10.01 and 10.04 both become
	   * 10.0 and match, while 10.04 and 10.06 become 10.0 and 10.1 and differ. Locale.ROOT keeps a
	   * dot as the separator so Double.valueOf can parse the text.
	   */
	  public boolean compare(double a, double b) {
		    a = Double.valueOf(String.format(Locale.ROOT, "%.1f", a)); // Round to 1 decimal place
		    b = Double.valueOf(String.format(Locale.ROOT, "%.1f", b)); // Round to 1 decimal place
		    return Double.doubleToLongBits(a) == Double.doubleToLongBits(b);
		  }

}
