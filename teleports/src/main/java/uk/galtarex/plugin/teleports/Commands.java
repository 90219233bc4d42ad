/*
 * Command executors for teleport commands, each answering only player senders except the reload
 * command. CommandTeleport picks its form by argument count: one name sends a request through
 * Requests, two names move the first player to the second at once, three or five numbers move the
 * sender, and four or six numbers move a named player. The coordinate forms share
 * onCommandTeleportCoords, which applies the world and border limits and sends only self-teleports
 * through the cooldown. Forms gated by warmups call Warmups.check before acting and call
 * Warmups.update only once a request or teleport is under way.
 */
package uk.galtarex.plugin.teleports;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

import uk.galtarex.plugin.teleports.utils.Pos;
import uk.galtarex.plugin.teleports.utils.WorldUtil;

class Commands {

    static class CommandTeleport implements CommandExecutor {

        /**
         * Runs the coordinate forms after onCommand has checked permission; other is the player
         * who moves and player is the sender, who gets every message. A null or offline other
         * stops it first, then a null pos from Pos.get.
         */
        private void onCommandTeleportCoords(Player player, Player other, Pos pos) {
            if (other == null || !other.isOnline()) {
                player.sendMessage(ChatColor.RED + "The player in not online");
            } else if (pos == null) {
                player.sendMessage(ChatColor.RED + "Invalid parameters");
            } else {
                // Each limit applies only when the configuration enables it and the sender lacks
                // its bypass permission; the world check looks at pos alone, while the border
                // check uses the moving player's world.
                if (Configuration.isRestrictWorldEnabled()) {
                    if (!Permissions.hasPermissionTeleportBypassWorld(player)) {
                        if (!WorldUtil.inWorld(pos)) {
                            player.sendMessage(ChatColor.RED + "You can not teleport outside the world");
                            return;
                        }
                    }
                }
                if (Configuration.isRestrictBorderEnabled()) {
                    if (!Permissions.hasPermissionTeleportBypassBorder(player)) {
                        if (!WorldUtil.inWorldBorder(other.getWorld(), pos)) {
                            player.sendMessage(ChatColor.RED + "You can not teleport outside the border");
                            return;
                        }
                    }
                }
                // The destination is built in the moving player's world, so the four- and
                // six-argument forms land in the named player's world, not the sender's.
                Location destination = new Location(other.getWorld(), pos.x, pos.y, pos.z, pos.yaw, pos.pitch);
                // Reference comparison; the three- and five-argument forms pass the sender as both
                // players and take this branch, so only self-teleports wait on a cooldown, while
                // moving another player happens at once.
                if (other == player) {
                    Cooldowns.createCooldownWithCallback(player, new Callback() {
                        @Override
                        public void run() {
                            // Runs once the cooldown allows it, or straight away when
                            // Cooldowns.createCooldownWithCallback applies no wait.
                            player.sendMessage(ChatColor.YELLOW + String.format("Teleported to %s, %s, %s", pos.x, pos.y, pos.z));
                            player.teleport(destination, PlayerTeleportEvent.TeleportCause.PLUGIN);
                        }
                    });
                } else {
                    player.sendMessage(ChatColor.YELLOW + String.format("Teleported %s to %s, %s, %s", other.getName(), pos.x, pos.y, pos.z));
                    other.teleport(destination, PlayerTeleportEvent.TeleportCause.PLUGIN);
                }
            }
        }

        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            // Other senders get a message and true, so Bukkit prints no usage text.
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "You must be a player to use this command");
                return true;
            }
            final Player player = (Player) sender;
            // No arguments, or a lone "?", lists the six accepted forms.
            if (args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase("?"))) {
                player.sendMessage(ChatColor.YELLOW + "/tp <player>");
                player.sendMessage(ChatColor.YELLOW + "/tp <x> <y> <z>");
                player.sendMessage(ChatColor.YELLOW + "/tp <x> <y> <z> <yaw> <pitch>");
                player.sendMessage(ChatColor.YELLOW + "/tp <player> <player>");
                player.sendMessage(ChatColor.YELLOW + "/tp <player> <x> <y> <z>");
                player.sendMessage(ChatColor.YELLOW + "/tp <player> <x> <y> <z> <yaw> <pitch>");
                return true;
            } else if (args.length == 1) {
                if (!Permissions.hasPermissionTeleportPlayer(player)) {
                    Permissions.sendMessage(player);
                } else {
                    // With warmups on, a failing Warmups.check ends the command here with no
                    // message from this method; the update below runs only once a request is
                    // really sent, so an unknown name or the sender's own name leaves the warmup
                    // as it was.
                    if (Configuration.isWarmupEnabled() && !Warmups.check(player)) {
                        return true;
                    }
                    final Player target = Bukkit.getPlayer(args[0]);
                    if (target == null) {
                        player.sendMessage(ChatColor.RED + "The player in not online");
                    } else if (player.equals(target)) {
                        player.sendMessage(ChatColor.RED + "You can not teleport to yourself");
                    } else {
                        if (Configuration.isWarmupEnabled()) {
                            Warmups.update(player);
                        }
                        Requests.newRequest(player, target);
                    }
                }
                return true;
            } else if (args.length == 2) {
                // Moves the first named player to the second's current location at once, with no
                // warmup, cooldown, world or border check.
                if (!Permissions.hasPermissionTeleportPlayerOther(player)) {
                    Permissions.sendMessage(player);
                } else {
                    final Player other = Bukkit.getPlayer(args[0]);
                    final Player target = Bukkit.getPlayer(args[1]);
                    if (other == null || target == null) {
                        player.sendMessage(ChatColor.RED + "The player in not online");
                    } else if (other.equals(target)) {
                        player.sendMessage(ChatColor.RED + String.format("You can not teleport %s to themselves", other.getName()));
                    } else {
                        player.sendMessage(ChatColor.YELLOW + String.format("Teleported %s to %s", other.getName(), target.getName()));
                        other.teleport(target.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
                    }
                }
                return true;
            } else if (args.length == 3) {
                if (!Permissions.hasPermissionTeleportCoordinates(player)) {
                    Permissions.sendMessage(player);
                } else {
                    // Three numbers give x, y and z; a null result is reported as invalid
                    // parameters by onCommandTeleportCoords.
                    Pos pos = Pos.get(args[0], args[1], args[2]);
                    onCommandTeleportCoords(player, player, pos);
                }
                return true;
            } else if (args.length == 5) {
                if (!Permissions.hasPermissionTeleportCoordinates(player)) {
                    Permissions.sendMessage(player);
                } else {
                    // The five-number form adds yaw and pitch after x, y and z.
                    Pos pos = Pos.get(args[0], args[1], args[2], args[3], args[4]);
                    onCommandTeleportCoords(player, player, pos);
                }
                return true;
            } else if (args.length == 4) {
                if (!Permissions.hasPermissionTeleportCoordinatesOther(player)) {
                    Permissions.sendMessage(player);
                } else {
                    // A name that matches no online player gives null here, which
                    // onCommandTeleportCoords reports as not online.
                    Player other = Bukkit.getPlayer(args[0]);
                    Pos pos = Pos.get(args[1], args[2], args[3]);
                    onCommandTeleportCoords(player, other, pos);
                }
                return true;
            } else if (args.length == 6) {
                if (!Permissions.hasPermissionTeleportCoordinatesOther(player)) {
                    Permissions.sendMessage(player);
                } else {
                    Player other = Bukkit.getPlayer(args[0]);
                    Pos pos = Pos.get(args[1], args[2], args[3], args[4], args[5]);
                    onCommandTeleportCoords(player, other, pos);
                }
            }
            // Also reached after the six-argument form and by seven or more arguments, which match
            // no branch and send nothing; returning true keeps Bukkit from printing the usage
            // text.
            return true;
        }
    }

    static class CommandTeleportBack implements CommandExecutor {

        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "You must be a player to use this command");
                return true;
            }
            final Player player = (Player) sender;
            if (!Permissions.hasPermissionTeleportBack(player)) {
                Permissions.sendMessage(player);
            } else {
                // Runs when warmups are off or the check passes; the location is read inside the
                // callback, so it is the one stored when the wait ends, not when the command was
                // typed.
                if (!Configuration.isWarmupEnabled() || Warmups.check(player)) {
                    Cooldowns.createCooldownWithCallback(player, new Callback() {
                        @Override
                        public void run() {
                            // With no stored location nothing moves and no message is sent, though
                            // the warmup below is still updated.
                            History.get(player).ifPresent((location) -> {
                                player.teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
                                player.sendMessage(ChatColor.YELLOW + "Teleported back");
                            });
                            if (Configuration.isWarmupEnabled()) {
                                Warmups.update(player);
                            }
                        }
                    });
                }
            }
            return true;
        }
    }

    static class CommandTeleportHere implements CommandExecutor {

        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "You must be a player to use this command");
                return true;
            }
            final Player player = (Player) sender;
            // The warmup check comes before the argument checks and the update only after all of
            // them pass, so a mistyped command fails without updating the warmup.
            if (Configuration.isWarmupEnabled()) {
                if (!Warmups.check(player)) {
                    return true;
                }
            }
            if (args.length != 1) {
                player.sendMessage(ChatColor.RED + "Invalid parameters");
                return true;
            }
            final Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(ChatColor.RED + "The player in not online");
                return true;
            }
            if (target.equals(player)) {
                player.sendMessage(ChatColor.RED + "You can not teleport to yourself");
                return true;
            }
            if (Configuration.isWarmupEnabled()) {
                Warmups.update(player);
            }
            // Hands both players to Requests.newCallRequest, where the one-argument
            // CommandTeleport form uses Requests.newRequest.
            Requests.newCallRequest(player, target);
            return true;
        }
    }

    static class CommandTeleportReload implements CommandExecutor {

        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            // Players need the reload permission; any other sender, such as the console, reloads
            // without a check, and both paths send the same confirmation.
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (!Permissions.hasPermissionTeleportReload(player)) {
                    Permissions.sendMessage(player);
                    return true;
                }
                Teleports.get().reloadConfigValues();
            } else {
                Teleports.get().reloadConfigValues();
            }
            sender.sendMessage(ChatColor.YELLOW + "Reloaded configuration");
            return true;
        }
    }

}
