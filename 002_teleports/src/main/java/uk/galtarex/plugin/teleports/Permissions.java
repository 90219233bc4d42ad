package uk.galtarex.plugin.teleports;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Singleton that keeps every permission node string in one place, so all commands check the same
 * names.
 */
public class Permissions {

    static Permissions instance = new Permissions();

    public static Permissions getInstance() {
        return instance;
    }

    /**
     * The constructor is private, so the static instance is the only one.
     */
    private Permissions() {
    }

    /**
     * Every check below goes through here, so a change to the lookup affects all of them.
     */
    public boolean hasPermission(Player player, String perm) {
        return player.hasPermission(perm);
    }

    public boolean hasPermissionTeleportPlayer(Player player) {
        return hasPermission(player, "teleports.player");
    }

    public boolean hasPermissionTeleportPlayerOther(Player player) {
        // The ".other" node counts only together with the base node. A player holding
        // teleports.player.other alone gets false.
        return hasPermissionTeleportPlayer(player) && hasPermission(player, "teleports.player.other");
    }

    public boolean hasPermissionTeleportCoordinates(Player player) {
        return hasPermission(player, "teleports.coords");
    }

    public boolean hasPermissionTeleportCoordinatesOther(Player player) {
        // Same rule as above: teleports.coords.other is ignored unless teleports.coords is also
        // granted.
        return hasPermissionTeleportCoordinates(player) && hasPermission(player, "teleports.coords.other");
    }

    public boolean hasPermissionTeleportBypassWarmup(Player player) {
        return hasPermission(player, "teleports.bypass.warmup");
    }

    public boolean hasPermissionTeleportBypassCooldown(Player player) {
        return hasPermission(player, "teleports.bypass.cooldown");
    }

    public boolean hasPermissionTeleportBypassRequest(Player player) {
        return hasPermission(player, "teleports.bypass.request");
    }

    public boolean hasPermissionTeleportBypassBorder(Player player) {
        return hasPermission(player, "teleports.bypass.border");
    }

    public boolean hasPermissionTeleportBypassWorld(Player player) {
        return hasPermission(player, "teleports.bypass.world");
    }

    public boolean hasPermissionTeleportCooldownSmart(Player player) {
        return hasPermission(player, "teleports.cooldown.smart");
    }

    public boolean hasPermissionTeleportCooldownWalk(Player player) {
        return hasPermission(player, "teleports.cooldown.walk");
    }

    public boolean hasPermissionTeleportReload(Player player) {
        return hasPermission(player, "teleports.reload");
    }

    /**
     * Sends one generic denial message, whichever node was missing.
     */
    public void sendMessage(Player player) {
        player.sendMessage(ChatColor.RED + "You have insufficient permissions");
    }

}
