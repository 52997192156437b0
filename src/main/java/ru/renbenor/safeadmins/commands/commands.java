/*
 * Handles the /safeadmins subcommands for operators: help, adding or removing password entries
 * under users in operators.yml, force-authorizing an online player, showing stored info, resetting
 * session state, reloading and regenerating the configs. Session state lives in the shared maps on
 * Main. An entry with value 1 in SessionTrue marks a player as authorized. Adding a player removes
 * their entry, so they must enter the new password. Both configuration objects are static, loaded
 * once when the class initializes and shared by every instance. Changes are made to these
 * in-memory copies and then written out through Configs.save.
 */
package ru.renbenor.safeadmins.commands;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

import ru.renbenor.safeadmins.Main;
import ru.renbenor.safeadmins.utils.Configs;
import ru.renbenor.safeadmins.utils.InfoCmd;

public class commands implements CommandExecutor {

    private final Main plugin;

    public commands(Main plugin) {
        this.plugin = plugin;
    }

    // OPERATORS.yml
    private static final FileConfiguration getOperatorsConfig = Configs.getFile("operators.yml");
    // MESSAGES.yml
    private static final FileConfiguration getMessageConfig = Configs.getFile("messages.yml");

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Non-operators get true with no output, so Bukkit does not print the usage text either.
        if (!sender.isOp()) {
            return true;
        }

        // Help is shown only when no arguments are given.
        if (args.length == 0 && command.getName().equalsIgnoreCase("safeadmins")) {
            sender.sendMessage("");
            sender.sendMessage(Main.replacer("&f === &c&lSAFEADMINS HELP &f==="));
            sender.sendMessage(Main.replacer("&c&l » &f/safeadmins add <player> <password>"));
            sender.sendMessage(Main.replacer("&c&l » &f/safeadmins remove <player>"));
            sender.sendMessage(Main.replacer("&c&l » &f/safeadmins auth <player>"));
            sender.sendMessage(Main.replacer("&c&l » &f/safeadmins check <player>"));
            sender.sendMessage(Main.replacer("&c&l » &f/safeadmins reset"));
            sender.sendMessage(Main.replacer("&c&l » &f/safeadmins reload"));
            sender.sendMessage(Main.replacer("&c&l » &f/safeadmins reconfig"));
            sender.sendMessage("");

            return true;
        }
        if (args[0].equalsIgnoreCase("add")) {
            if (args.length != 3) {
                sender.sendMessage(Main.replacer("&c&l » &f/safeadmins add <player> <password>"));
                return true;
            }

            String player = args[1];
            String password = args[2];
            // For "add Steve secret" the path is "users.Steve.password" and the stored value is
            // the text "secret".
            String path = String.join(".", "users", player, "password");

            // The check is on "users.<name>" exactly as typed, so a player who already has an
            // entry is never overwritten.
            if (!getOperatorsConfig.contains("users." + player)) {
                getOperatorsConfig.set(path, password);
                Configs.save(getOperatorsConfig, "operators.yml");
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Actions.UserAddMessage").replace("%player%", player)));

                // An online player loses any current session, so they must authenticate again
                // under the new password.
                if (Bukkit.getOfflinePlayer(player).isOnline()) {
                    Main.SessionTrue.remove(Bukkit.getServer().getPlayer(player).getUniqueId());
                    Bukkit.getServer().getPlayer(args[1]).sendMessage(Main.replacer(getMessageConfig.getString("Notify.EnterPassword")));
                }

            } else {
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Actions.UserExistMessages.exists").replace("%player%", player)));
            }

            return true;

        }
        if (args[0].equalsIgnoreCase("remove")) {
            if (args.length != 2) {
                sender.sendMessage(Main.replacer("&c&l » &f/safeadmins remove <player>"));
                return true;
            }

            String player = args[1];
            // Setting "users.<name>" to null deletes the whole entry, password included.
            String path = String.join(".", "users", player);

            if (args[1] == null) {
                sender.sendMessage(Main.replacer("&cEnter a nickname"));
                return true;
            }

            if (getOperatorsConfig.contains("users." + args[1])) {
                getOperatorsConfig.set(path, null);
                Configs.save(getOperatorsConfig, "operators.yml");
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Actions.UserRemoveMessage").replace("%player%", args[1])));

                // The kick runs through the scheduler on a later server tick, after this method
                // has returned; either path ends by returning true.
                if (Bukkit.getOfflinePlayer(args[1]).isOnline() && Main.getInstance().getConfig().getBoolean("Kick.kickwhendeop")) {
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        Bukkit.getServer().getPlayer(args[1]).kickPlayer(Main.replacer(getMessageConfig.getString("Kick.deOp")));
                    });
                    return true;
                }

            } else {
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Actions.UserExistMessages.not-exists").replace("%player%", args[1])));
            }

            return true;

        }
        if (args[0].equalsIgnoreCase("auth")) {
            if (args.length != 2) {
                sender.sendMessage(Main.replacer("&c&l » &fEnter a nickname"));
                return true;
            }
            // Force authorization applies only to online players, since the session map is keyed
            // by the live player's UUID.
            if (!Bukkit.getOfflinePlayer(args[1]).isOnline()) {
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Notify.OfflinePlayer")));
                return true;
            }

            // Value 1 in SessionTrue authorizes the player; InfoCmd.authed_by records the sender's
            // name as who did it.
            Main.SessionTrue.put(Bukkit.getServer().getPlayer(args[1]).getUniqueId(),1);
            InfoCmd.authed_by(Bukkit.getServer().getPlayer(args[1]), sender.getName());

            // The config value "NONE" turns the sound off; any other value is passed to
            // Sound.valueOf, so it must name a Sound constant.
            if (!Objects.equals(Main.getInstance().getConfig().getString("Sounds.CorrectPassword"),"NONE")) {
                Bukkit.getServer().getPlayer(args[1]).playSound(Bukkit.getServer().getPlayer(args[1]).getLocation(), Sound.valueOf(Main.getInstance().getConfig().getString("Sounds.CorrectPassword")),1,1);
            }

            Bukkit.getServer().getPlayer(args[1]).sendMessage(Main.replacer(getMessageConfig.getString("Auth.UserForceAuth.for-authed").replace("%player%", sender.getName())));
            sender.sendMessage(Main.replacer(getMessageConfig.getString("Auth.UserForceAuth.who-authed").replace("%player%", args[1])));


            return true;
        }
        if (args[0].equalsIgnoreCase("check")) {
            if (args.length != 2) {
                sender.sendMessage(Main.replacer("&c&l » &fEnter a nickname"));
                return true;
            }
            // The player must have an entry in operators.yml and be online, checked in that order,
            // before any info is printed.
            if (!getOperatorsConfig.contains("users." + args[1])) {
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Actions.UserExistMessages.not-exists").replace("%player%", args[1])));
                return true;
            }
            if (!Bukkit.getOfflinePlayer(args[1]).isOnline()) {
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Notify.OfflinePlayer")));
                return true;
            }

            // Setting the header or footer to an empty string suppresses that line.
            if (!Objects.equals(getMessageConfig.getString("Info.header"),"")) {
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.header")));
            }

            // With PLAYERDATA the values are read from the player's persistent data container
            // under keys namespaced to this plugin. With PLUGIN they come from the InfoCmd maps
            // keyed by UUID. Any other value logs to the console, and only the header and footer
            // reach the sender. A missing value prints as "null" through string concatenation.
            if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"),"PLAYERDATA")) {

                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.name") + Bukkit.getServer().getPlayer(args[1]).getName()));
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.authed") + Bukkit.getServer().getPlayer(args[1]).getPersistentDataContainer().get(new NamespacedKey(plugin, "sa_authedby"), PersistentDataType.STRING)));
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.lauth") + Bukkit.getServer().getPlayer(args[1]).getPersistentDataContainer().get(new NamespacedKey(plugin, "sa_lauth"), PersistentDataType.STRING)));
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.ljoin") + Bukkit.getServer().getPlayer(args[1]).getPersistentDataContainer().get(new NamespacedKey(plugin, "sa_ljoin"), PersistentDataType.STRING)));
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.lquit") + Bukkit.getServer().getPlayer(args[1]).getPersistentDataContainer().get(new NamespacedKey(plugin, "sa_lquit"), PersistentDataType.STRING)));

            } else if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"), "PLUGIN")) {

                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.name") + Bukkit.getServer().getPlayer(args[1]).getName()));
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.authed") + InfoCmd.AuthedBy.get(Bukkit.getServer().getPlayer(args[1]).getUniqueId())));
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.lauth") + InfoCmd.LastAuth.get(Bukkit.getServer().getPlayer(args[1]).getUniqueId())));
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.ljoin") + InfoCmd.LastJoin.get(Bukkit.getServer().getPlayer(args[1]).getUniqueId())));
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.lquit") + InfoCmd.LastQuit.get(Bukkit.getServer().getPlayer(args[1]).getUniqueId())));

            } else {
                Main._logger.sendMessage("§c§l !! §fYou entered an incorrect storage value in config.yml");
            }

            if (!Objects.equals(getMessageConfig.getString("Info.footer"),"")) {
                sender.sendMessage(Main.replacer(getMessageConfig.getString("Info.footer")));
            }

            return true;

        }
        // Clearing all three maps forces every player, online ones included, to authenticate
        // again; only the first argument is checked.
        if (args[0].equalsIgnoreCase("reset")) {

            Main.SessionTrue.clear();

            Main.Attempts.clear();
            Main.AttemptsTime.clear();

            sender.sendMessage(Main.replacer(getMessageConfig.getString("Actions.AuthorizationReset")));

            return true;

        }
        // The getFile results are not kept. The in-memory messages and operators configurations
        // held here are saved back to their files, and reloadConfig rereads config.yml from disk.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {

            Configs.getFile("messages.yml");
            Configs.save(getMessageConfig, "messages.yml");

            Configs.getFile("operators.yml");
            Configs.save(getOperatorsConfig, "operators.yml");

            Main.getInstance().reloadConfig();

            sender.sendMessage(Main.replacer("&cSafeAdmins &fconfig's reloaded!"));

            return true;

        }
        // Only non-player senders such as the console can use this. It deletes all three files,
        // then writes fresh defaults through the same calls onEnable uses.
        if (args.length == 1 && args[0].equalsIgnoreCase("reconfig") && !(sender instanceof Player)) {

            Configs.delFile("config.yml");
            Configs.delFile("messages.yml");
            Configs.delFile("operators.yml");

            sender.sendMessage(Main.replacer("&cSafeAdmins &fconfig's deleted!"));

            Main.getInstance().saveDefaultConfig();
            Configs.SaveCustomConfigs();

            sender.sendMessage(Main.replacer("&cSafeAdmins &fconfig's uploaded!"));

            return true;
        }
        // Returning false makes Bukkit show the command's usage text for any unmatched subcommand.
        return false;
    }
}
