/*
 * Replaces /op and /deop with password-checked versions. A player sender must give the target's
 * exact online name and the password from Op.password in config.yml. The console gives only the
 * name. Granting op clears the target's SessionTrue entry, so a new operator starts unauthorized.
 * Player-run /deop clears that entry too. Either /deop path can also kick the target through a
 * scheduled task, which runs after this method returns, so the op change and confirmation message
 * come first. Both instances read the same static configuration copies, loaded when the class
 * initializes.
 */
package ru.renbenor.safeadmins.commands;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import ru.renbenor.safeadmins.Main;
import ru.renbenor.safeadmins.utils.Configs;

public class ops implements CommandExecutor {
    private final Main plugin;

    public ops(Main plugin) {
        this.plugin = plugin;
    }

    // OPERATORS.yml
    private static final FileConfiguration getOperatorsConfig = Configs.getFile("operators.yml");
    // MESSAGES.yml
    private static final FileConfiguration getMessageConfig = Configs.getFile("messages.yml");

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {



        // Dispatch is on the registered command name, not the typed label, so aliases reach the
        // right branch.
        if (command.getName().equalsIgnoreCase("op")) {
            // Player senders need two arguments, name and password; the console branch takes only
            // the name.
            if (sender instanceof Player) {

                if (args.length != 2) {
                    sender.sendMessage(ChatColor.RED + "/op <player> <password>");
                    return true;
                }

                // getPlayerExact matches only a full online name, so partial names and offline
                // players are rejected before any change.
                if (Bukkit.getServer().getPlayerExact(args[0]) == null) {
                    sender.sendMessage(ChatColor.RED + "Enter a nickname");
                    return true;
                }

                // The password is compared as plain text against the config value with
                // Objects.equals.
                if (!Objects.equals(args[1], plugin.getConfig().getString("Op.password"))) {
                    sender.sendMessage(ChatColor.RED + "Ivalid password!");
                    return true;
                }

                // Op is granted first and then the session entry is dropped, so the new operator
                // must authenticate before acting.
                Bukkit.getServer().getPlayerExact(args[0]).setOp(true);
                Main.SessionTrue.remove(Bukkit.getServer().getPlayerExact(args[0]).getUniqueId());

                sender.sendMessage(Main.replacer(getMessageConfig.getString("Op.setOp").replace("%player%", Bukkit.getServer().getPlayerExact(args[0]).getName())));
                return true;
            } else {

                if (args.length != 1) {
                    sender.sendMessage(ChatColor.RED + "/op <player>");
                    return true;
                }

                if (Bukkit.getServer().getPlayerExact(args[0]) == null) {
                    sender.sendMessage(ChatColor.RED + "Enter a nickname");
                    return true;
                }

                // Console grants drop the session entry before setting op; in both branches the
                // target ends up as an operator with no session.
                Main.SessionTrue.remove(Bukkit.getServer().getPlayerExact(args[0]).getUniqueId());
                Bukkit.getServer().getPlayerExact(args[0]).setOp(true);
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Op.setOp").replace("%player%", Bukkit.getServer().getPlayerExact(args[0]).getName())));
                return true;
            }
        }



        if (command.getName().equalsIgnoreCase("deop")) {
            if (sender instanceof Player) {

                if (args.length != 2) {
                    sender.sendMessage(ChatColor.RED + "/deop <player> <password>");
                    return true;
                }

                if (Bukkit.getServer().getPlayerExact(args[0]) == null) {
                    sender.sendMessage(ChatColor.RED + "Enter a nickname");
                    return true;
                }

                if (!Objects.equals(args[1], plugin.getConfig().getString("Op.password"))) {
                    sender.sendMessage(ChatColor.RED + "Ivalid password!");
                    return true;
                }

                // The kick is queued through the scheduler, so it runs on a later tick, after
                // setOp(false) and the confirmation below.
                if (Bukkit.getOfflinePlayer(args[0]).isOnline() && Main.getInstance().getConfig().getBoolean("Kick.kickwhendeop")) {
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        Bukkit.getServer().getPlayerExact(args[0]).kickPlayer(Main.replacer(getMessageConfig.getString("Kick.deOp")));
                    });
                }

                // Removing the session entry means that if the player is opped again, they must
                // authenticate again.
                Main.SessionTrue.remove(Bukkit.getServer().getPlayerExact(args[0]).getUniqueId());

                Bukkit.getServer().getPlayerExact(args[0]).setOp(false);
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Op.deOp").replace("%player%", Bukkit.getServer().getPlayerExact(args[0]).getName())));

                return true;
            } else {
                if (args.length != 1) {
                    sender.sendMessage(ChatColor.RED + "/deop <player>");
                    return true;
                }

                if (Bukkit.getServer().getPlayerExact(args[0]) == null) {
                    sender.sendMessage(ChatColor.RED + "Enter a nickname");
                    return true;
                }

                // Same queued kick as the player branch, controlled by Kick.kickwhendeop.
                if (Bukkit.getOfflinePlayer(args[0]).isOnline() && Main.getInstance().getConfig().getBoolean("Kick.kickwhendeop")) {
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        Bukkit.getServer().getPlayerExact(args[0]).kickPlayer(Main.replacer(getMessageConfig.getString("Kick.deOp")));
                    });
                }

                Bukkit.getServer().getPlayerExact(args[0]).setOp(false);

                sender.sendMessage(Main.replacer(getMessageConfig.getString("Op.deOp").replace("%player%", Bukkit.getServer().getPlayerExact(args[0]).getName())));
                return true;
            }
        }
        // Reached only for a command name other than op or deop, and makes Bukkit print the usage
        // text.
        return false;
    }
}
