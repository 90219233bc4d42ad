/*
 * Maps each teleport feature to a permission node string and tests it on a player through one
 * private helper that calls player.hasPermission. The compound checks for player other, coords
 * other and back death use &&, so the second node is not even looked up when the base node is
 * missing. Cooldowns consults the bypass cooldown, smart and walk checks to decide whether a wait
 * applies and whether moving ends it.
 */
package uk.galtarex.plugin.teleports;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Permission node checks. Each "other" check also requires its base node.
 */
public class Permissions {

    static Permissions instance = new Permissions();

    /**
     * The checks are static. The instance serves callers that reach them through getInstance().
     */
    public static Permissions getInstance() {
        return instance;
    }

    /**
     * The constructor is private, so the static field holds the only instance.
     */
    private Permissions() {
    }

    private static boolean hasPermission(Player player, String permission) {
        // Every node check goes through this helper, so a change to how permissions are resolved
        // needs making in one place only.
        return player.hasPermission(permission);
    }

    public static boolean hasPermissionTeleportPlayer(Player player) {
        return hasPermission(player, "teleports.player");
    }

    /**
     * teleports.player.other has no effect unless teleports.player is also held.
     */
    public static boolean hasPermissionTeleportPlayerOther(Player player) {
        return hasPermissionTeleportPlayer(player) && hasPermission(player, "teleports.player.other");
    }

    public static boolean hasPermissionTeleportCoordinates(Player player) {
        return hasPermission(player, "teleports.coords");
    }

    public static boolean hasPermissionTeleportCoordinatesOther(Player player) {
        // Holding teleports.coords.other without teleports.coords still gives false.
        return hasPermissionTeleportCoordinates(player) && hasPermission(player, "teleports.coords.other");
    }

    public static boolean hasPermissionTeleportBypassWarmup(Player player) {
        return hasPermission(player, "teleports.bypass.warmup");
    }

    public static boolean hasPermissionTeleportBypassCooldown(Player player) {
        // Cooldowns.hasCooldown tests this first, so a holder skips the wait in any game mode and
        // the danger scan never runs.
        return hasPermission(player, "teleports.bypass.cooldown");
    }

    public static boolean hasPermissionTeleportBypassRequest(Player player) {
        return hasPermission(player, "teleports.bypass.request");
    }

    public static boolean hasPermissionTeleportBypassBorder(Player player) {
        return hasPermission(player, "teleports.bypass.border");
    }

    public static boolean hasPermissionTeleportBypassWorld(Player player) {
        return hasPermission(player, "teleports.bypass.world");
    }

    /**
     * Cooldowns reads this only when the intelligent cooldown is enabled; otherwise every player
     * is treated as near danger.
     */
    public static boolean hasPermissionTeleportCooldownSmart(Player player) {
        return hasPermission(player, "teleports.cooldown.smart");
    }

    /**
     * Checked in Cooldowns.onPlayerMove, so a holder can walk during a pending cooldown without it
     * being denied.
     */
    public static boolean hasPermissionTeleportCooldownWalk(Player player) {
        return hasPermission(player, "teleports.cooldown.walk");
    }

    public static boolean hasPermissionTeleportBack(Player player) {
        return hasPermission(player, "teleports.back");
    }

    /**
     * Death locations are recorded only when both back and back.death are held.
     */
    public static boolean hasPermissionTeleportBackDeath(Player player) {
        return hasPermissionTeleportBack(player) && hasPermission(player, "teleports.back.death");
    }

    public static boolean hasPermissionTeleportReload(Player player) {
        return hasPermission(player, "teleports.reload");
    }

    /**
     * Shared denial message for every failed permission check.
     */
    public static void sendMessage(Player player) {
        player.sendMessage(ChatColor.RED + "You have insufficient permissions");
    }

}
