package uk.galtarex.plugin.teleports;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Permission node checks. Each "other" check also requires its base node.
 */
class Permissions {

    private static boolean hasPermission(Player player, String permission) {
        return player.hasPermission(permission);
    }

    static boolean hasPermissionTeleportPlayer(Player player) {
        return hasPermission(player, "teleports.player");
    }

    /**
     * teleports.player.other has no effect unless teleports.player is also held.
     */
    static boolean hasPermissionTeleportPlayerOther(Player player) {
        return hasPermissionTeleportPlayer(player) && hasPermission(player, "teleports.player.other");
    }

    static boolean hasPermissionTeleportCoordinates(Player player) {
        return hasPermission(player, "teleports.coords");
    }

    static boolean hasPermissionTeleportCoordinatesOther(Player player) {
        return hasPermissionTeleportCoordinates(player) && hasPermission(player, "teleports.coords.other");
    }

    static boolean hasPermissionTeleportBypassWarmup(Player player) {
        return hasPermission(player, "teleports.bypass.warmup");
    }

    static boolean hasPermissionTeleportBypassCooldown(Player player) {
        return hasPermission(player, "teleports.bypass.cooldown");
    }

    static boolean hasPermissionTeleportBypassRequest(Player player) {
        return hasPermission(player, "teleports.bypass.request");
    }

    static boolean hasPermissionTeleportBypassBorder(Player player) {
        return hasPermission(player, "teleports.bypass.border");
    }

    static boolean hasPermissionTeleportBypassWorld(Player player) {
        return hasPermission(player, "teleports.bypass.world");
    }

    static boolean hasPermissionTeleportCooldownSmart(Player player) {
        return hasPermission(player, "teleports.cooldown.smart");
    }

    static boolean hasPermissionTeleportCooldownWalk(Player player) {
        return hasPermission(player, "teleports.cooldown.walk");
    }

    static boolean hasPermissionTeleportBack(Player player) {
        return hasPermission(player, "teleports.back");
    }

    /**
     * Death locations are recorded only when both back and back.death are held.
     */
    static boolean hasPermissionTeleportBackDeath(Player player) {
        return hasPermissionTeleportBack(player) && hasPermission(player, "teleports.back.death");
    }

    static boolean hasPermissionTeleportReload(Player player) {
        return hasPermission(player, "teleports.reload");
    }

    /**
     * Shared denial message for every failed permission check.
     */
    static void sendMessage(Player player) {
        player.sendMessage(ChatColor.RED + "You have insufficient permissions");
    }

}
