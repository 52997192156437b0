/*
 * Prints the startup banner and runs the timers that make operators authenticate. SessionChecker
 * schedules one task per login that ends the session after Sessions.time seconds. That task clears
 * Main.SessionTrue and InfoCmd.AuthedBy and refills the player's Main.AttemptsTime budget.
 * AttemptsChecker and SessionFalseMessage start repeating async tasks. For each online op with no
 * SessionTrue entry, they count that budget down every second, kick at zero, and resend a password
 * prompt. All of this state lives in Main's shared maps, and a missing SessionTrue entry marks an
 * op as not yet authenticated.
 */
package ru.renbenor.safeadmins.utils;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import ru.renbenor.safeadmins.Main;
import ru.renbenor.safeadmins.Stats.Metrics;
import ru.renbenor.safeadmins.Updating.UpdateCheck;

public class Initiators {

    /**
     * Both configs are captured in static fields when the class is first used, not on each call.
     */
    private static final FileConfiguration getOperatorsConfig = Configs.getFile("operators.yml");
    private static final FileConfiguration getMessageConfig = Configs.getFile("messages.yml");
    /**
     * Per-UUID login counter, only ever incremented. It works as a generation number so a checker
     * can tell whether a newer login has started since it was scheduled.
     */
    private static final ConcurrentHashMap<UUID, Integer> SessionLogins = new ConcurrentHashMap<UUID, Integer>();

    private final Main plugin;
    public Initiators(Main plugin) {
        this.plugin = plugin;
    }

    public static void StartPluginMessages() {
        Main._logger.sendMessage(ChatColor.RED + "=========================================================================");
        Main._logger.sendMessage("§c» §fSafeAdmins §asuccessfully enabled");
        Main._logger.sendMessage("§c» §fAuthor: Example Dev");
        Main._logger.sendMessage("§c» §fVersion: " + Main.getInstance().getDescription().getVersion());
        // The console update check runs if either of the two flags is true.
        if (Main.getInstance().getConfig().getBoolean("update-notification")
                || Main.getInstance().getConfig().getBoolean("notifications.console")) UpdateCheck.startUpdater_Console();

        /* METRICS */
        if (Main.getInstance().getConfig().getBoolean("metrics")) {

            int pluginId = 16441;
            new Metrics(Main.getInstance(), pluginId);
        }
        Main._logger.sendMessage(ChatColor.RED + "=========================================================================");
    }

    public static void SessionChecker(Player player) {
        // Runs once, on the main thread, after Sessions.time seconds. There are 20 ticks per
        // second, so 300 gives 6000 ticks. Only the checker of the player's latest login ends it.
        int login = SessionLogins.merge(player.getUniqueId(), 1, Integer::sum);
        Main.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(Main.getInstance(), () -> {
            // Example: the first login merges to 1, and a relog before timeout merges to 2. The
            // first task then sees 2, not 1, and does nothing, so only the latest task can end the
            // session. The session must also be marked with the value 1.
            if (SessionLogins.get(player.getUniqueId()) == login && Objects.equals(Main.SessionTrue.get(player.getUniqueId()), 1)) {
                Main.SessionTrue.remove(player.getUniqueId());
                InfoCmd.AuthedBy.remove(player.getUniqueId());
                // Refilling the budget restarts the AttemptsChecker countdown from the full
                // Attempts.time.
                Main.AttemptsTime.put(player, Main.getInstance().getConfig().getInt("Attempts.time"));
                player.sendMessage(Main.replacer(getMessageConfig.getString("Notify.SessionTimeOut")));
                if (getMessageConfig.getBoolean("Console.Enable"))
                    Main._logger.sendMessage(Main.replacer(getMessageConfig.getString("Console.SessionEnded")).replace("%player%", player.getName()));
                if (!Objects.equals(Main.getInstance().getConfig().getString("Sounds.SessionEnded"), "NONE")) {
                    // NONE turns the sound off. Any other value must name a Sound constant, or
                    // valueOf throws IllegalArgumentException.
                    player.playSound(player.getLocation(), Sound.valueOf(Main.getInstance().getConfig().getString("Sounds.SessionEnded")), 1, 1);
                }
            }
        }, Main.getInstance().getConfig().getInt("Sessions.time") * 20L);
    }

    public static void AttemptsChecker() {
        // Runs every 20 ticks (one second) off the main thread, starting at once. AttemptsTime is
        // keyed by the Player object, not the UUID.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getServer().getOnlinePlayers())
                {
                    if (player.isOp() && Main.SessionTrue.get(player.getUniqueId()) == null)
                    {
                        // The budget is seeded on the first tick and then decreased by one per
                        // tick. Example: with Attempts.time 60, the first tick shows 59, and the
                        // value reaches 0 about 60 seconds later.
                        Main.AttemptsTime.putIfAbsent(player, Main.getInstance().getConfig().getInt("Attempts.time"));
                        Main.AttemptsTime.put(player, Main.AttemptsTime.get(player) - 1);
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(
                                Main.replacer(getMessageConfig.getString("ActionBar.TimeLeft").replace("%seconds%", String.valueOf(Main.AttemptsTime.get(player))))));
                    }
                    // This check reads the value after the decrement, so the kick happens on the
                    // same tick that reaches 0.
                    if (player.isOp() && Main.SessionTrue.get(player.getUniqueId()) == null
                            && Main.AttemptsTime.get(player) <= 0)
                    {
                        // The kick goes through runTask because this loop runs asynchronously and
                        // kicking must happen on the main thread.
                        Bukkit.getScheduler().runTask(Main.getInstance(), () -> player.kickPlayer(Main.replacer(getMessageConfig.getString("Kick.AttemptsTimeOut"))));
                    }
                }
            }
        }.runTaskTimerAsynchronously(Main.getInstance(), 0L, 20L);
    }

    public static void SessionFalseMessage() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                    if (player.isOp() && Main.SessionTrue.get(player.getUniqueId()) == null) {
                        player.sendMessage(Main.replacer(getMessageConfig.getString("Notify.EnterPassword")));
                    }
                }
            }
        }.runTaskTimerAsynchronously(Main.getInstance(), 0L, Main.getInstance().getConfig().getInt("Attempts.message-time") * 20L);
    }
}
