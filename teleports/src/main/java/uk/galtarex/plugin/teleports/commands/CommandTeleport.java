/*
 * Handles the /tp command, picking a form by argument count. The forms send a request to another
 * player, move one player to another, or move the sender or a named player to typed coordinates.
 * Each form checks its own permission through Permissions before doing anything else. The
 * single-player form passes the warmup gate in Warmups and hands off to Requests instead of
 * teleporting, while the player-to-player form teleports at once. Both coordinate forms pass a
 * parsed Pos to onCommandTeleportCoords, which applies the world and border restrictions from
 * Configuration before moving the target.
 */
package uk.galtarex.plugin.teleports.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

import uk.galtarex.plugin.teleports.Configuration;
import uk.galtarex.plugin.teleports.Permissions;
import uk.galtarex.plugin.teleports.request.Requests;
import uk.galtarex.plugin.teleports.utils.Pos;
import uk.galtarex.plugin.teleports.utils.WorldUtil;
import uk.galtarex.plugin.teleports.warmup.Warmups;

public class CommandTeleport implements CommandExecutor {

    /**
     * Validates and performs a coordinate teleport of target, where player is the command's
     * sender, whose bypass permissions are checked. Checks run in order: target online, pos
     * present, inside the world, inside the border. The first failure sends one red message and
     * returns with no teleport.
     */
    void onCommandTeleportCoords(Player player, Player target, Pos pos) {
        // This check comes first because the four- and six-argument forms pass the result of
        // Bukkit.getPlayer straight in, which is null when no matching player is online.
        if (target == null || !target.isOnline()) {
            player.sendMessage(ChatColor.RED + "The player in not online");
            return;
        }

        // Catches a null Pos from the caller before any of its fields are read below.
        if (pos == null) {
            player.sendMessage(ChatColor.RED + "Invalid parameters");
            return;
        }

        if (Configuration.isRestrictWorldEnabled() && !Permissions.getInstance().hasPermissionTeleportBypassWorld(player) && !WorldUtil.inWorld(pos)) {
            player.sendMessage(ChatColor.RED + "You can not teleport outside the world");
            return;
        }

        // The border is tested in the target's world, the same world the Location below is built
        // in, so the coordinates always refer to where the target is now, not to the sender's
        // world.
        if (Configuration.isRestrictBorderEnabled() && !Permissions.getInstance().hasPermissionTeleportBypassBorder(player) && !WorldUtil.inWorldBorder(target.getWorld(), pos)) {
            player.sendMessage(ChatColor.RED + "You can not teleport outside the border");
            return;
        }

        if (target == player) {
            player.sendMessage(ChatColor.YELLOW + String.format("Teleported to %s, %s, %s",
                    pos.x,
                    pos.y,
                    pos.z
            ));
        } else {
            player.sendMessage(ChatColor.YELLOW + String.format("Teleported %s to %s, %s, %s",
                    target.getName(),
                    pos.x,
                    pos.y,
                    pos.z
            ));
        }

        Location l = new Location(
                target.getWorld(),
                pos.x,
                pos.y,
                pos.z,
                pos.yaw,
                pos.pitch
        );

        target.teleport(l, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    /**
     * Always returns true, so Bukkit never falls back to printing the plugin.yml usage text, and
     * all usage and error output is sent here as chat. Argument counts of seven or more match no
     * branch and end without a message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are refused because every form needs a Player for permissions,
        // warmups or as the default target.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "You must be a player to use this command");
            return true;
        }

        Player player = (Player) sender;

        // A lone ? is caught here before the one-argument branch, so it is never looked up as a
        // player name.
        if (args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase("?"))) {
            player.sendMessage(ChatColor.YELLOW + "/tp <player>");
            player.sendMessage(ChatColor.YELLOW + "/tp <x> <y> <z>");
            player.sendMessage(ChatColor.YELLOW + "/tp <x> <y> <z> <yaw> <pitch>");
            player.sendMessage(ChatColor.YELLOW + "/tp <player> <player>");
            player.sendMessage(ChatColor.YELLOW + "/tp <player> <x> <y> <z>");
            player.sendMessage(ChatColor.YELLOW + "/tp <player> <x> <y> <z> <yaw> <pitch>");
            return true;
        }

        if (args.length == 1) { // teleport player
            if (!Permissions.getInstance().hasPermissionTeleportPlayer(player)) {
                Permissions.getInstance().sendMessage(player);
                return true;
            }

            // Warmups.check runs before the target lookup. If it rejects, the command ends here
            // with no message from this method, so any feedback has to come from Warmups.
            if (Configuration.isWarmupEnabled()) {
                if (!Warmups.check(player)) {
                    return true;
                }
            }

            Player target = Bukkit.getPlayer(args[0]);

            if (target == null) {
                player.sendMessage(ChatColor.RED + "The player in not online");
                return true;
            }

            if (player.equals(target)) {
                player.sendMessage(ChatColor.RED + "You can not teleport to yourself");
                return true;
            }

            // Warmups.update is reached only once the target is online and is not the sender, so a
            // mistyped name or a self-target never gets this far.
            if (Configuration.isWarmupEnabled()) {
                Warmups.update(player);
            }

            // Sends a request to the target instead of teleporting, and leaves the move itself to
            // Requests.
            Requests.newRequest(player, target);
        } else if (args.length == 2) { // teleport player to player
            // This form moves target1 to target2's current location straight away, with no warmup,
            // no request and no world or border check.
            if (!Permissions.getInstance().hasPermissionTeleportPlayerOther(player)) {
                Permissions.getInstance().sendMessage(player);
                return true;
            }

            Player target1 = Bukkit.getPlayer(args[0]);
            Player target2 = Bukkit.getPlayer(args[1]);

            if (target1 == null || target2 == null) {
                player.sendMessage(ChatColor.RED + "The player in not online");
                return true;
            }

            // Naming the same player twice, as in /tp A A, is refused before any teleport.
            if (target1.equals(target2)) {
                player.sendMessage(ChatColor.RED + String.format("You can not teleport %s to themselves", target1.getName()));
                return true;
            }

            player.sendMessage(ChatColor.YELLOW + String.format("Teleported %s to %s", target1.getName(), target2.getName()));
            target1.teleport(target2.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        } else if (args.length == 3) { // teleport to location
            if (!Permissions.getInstance().hasPermissionTeleportCoordinates(player)) {
                Permissions.getInstance().sendMessage(player);
                return true;
            }

            // The sender is both issuer and target, so the sender's own bypass permissions and
            // world apply.
            onCommandTeleportCoords(player, player, Pos.get(args[0], args[1], args[2]));
        } else if (args.length == 5) { // teleport to location with rotation
            if (!Permissions.getInstance().hasPermissionTeleportCoordinates(player)) {
                Permissions.getInstance().sendMessage(player);
                return true;
            }

            onCommandTeleportCoords(player, player, Pos.get(args[0], args[1], args[2], args[3], args[4]));
        } else if (args.length == 4) { // teleport player to location
            if (!Permissions.getInstance().hasPermissionTeleportCoordinatesOther(player)) {
                Permissions.getInstance().sendMessage(player);
                return true;
            }

            // args[0] is passed without a null check because onCommandTeleportCoords reports an
            // offline or unknown target itself.
            onCommandTeleportCoords(player, Bukkit.getPlayer(args[0]), Pos.get(args[1], args[2], args[3]));
        } else if (args.length == 6) { // teleport player to location with rotation
            if (!Permissions.getInstance().hasPermissionTeleportCoordinatesOther(player)) {
                Permissions.getInstance().sendMessage(player);
                return true;
            }

            onCommandTeleportCoords(player, Bukkit.getPlayer(args[0]), Pos.get(args[1], args[2], args[3], args[4], args[5]));
        }

        return true;
    }

}
