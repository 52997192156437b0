/*
 * Logs operators in through chat. On join, an operator listed in operators.yml with the password
 * "NONE" gets a session at once. Any other operator without a session is hidden when Op.invisible
 * is set, kicked if not listed, or else asked for the password. While no session exists, each chat
 * message is checked against the stored password. A match records the UUID in Main.SessionTrue,
 * which lifts the blocks in Events, and shows the player again. A miss counts down Main.Attempts
 * and kicks the player at zero.
 */
package ru.renbenor.safeadmins.listeners;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.renbenor.safeadmins.Main;
import ru.renbenor.safeadmins.utils.Configs;
import ru.renbenor.safeadmins.utils.InfoCmd;
import ru.renbenor.safeadmins.utils.Initiators;

public class AuthEvents implements Listener {
    /**
     * Used only as the owning plugin for tasks scheduled back onto the main thread.
     */
    private final Main plugin;

    public AuthEvents(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Loaded once, when the class is initialized, and shared by every instance; entries are looked
     * up as users.<player name>, while sessions are keyed by UUID.
     */
    private static final FileConfiguration getOperatorsConfig = Configs.getFile("operators.yml");
    private static final FileConfiguration getMessageConfig = Configs.getFile("messages.yml");

    /**
     * HIGHEST runs after Events.onJoinOperators at LOWEST, so the console join notice and the
     * last_join record are already written when this prompt appears.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoinOperators(PlayerJoinEvent event) {
        if (event.getPlayer().isOp()) {
            // "NONE" marks an operator who needs no login: the session is granted and the method
            // returns before hiding or prompting, so such operators stay visible; a missing entry
            // gives null, which does not match.
            if (Objects.equals(getOperatorsConfig.getString("users." + event.getPlayer().getName() + ".password"), "NONE")) {
                Main.SessionTrue.put(event.getPlayer().getUniqueId(), 1);
                InfoCmd.last_auth(event.getPlayer());
                return;
            }

            if (Main.getInstance().getConfig().getBoolean("Op.invisible")) {
                // Only operators still lacking a session are hidden; when Sessions.session keeps
                // the UUID across a rejoin, both the hiding and the prompt below are skipped.
                if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) == null) {
                    Bukkit.getOnlinePlayers().forEach(player -> player.hidePlayer(Main.getInstance(), event.getPlayer()));
                }
            }

            // The operator is hidden above before this kick, and the password prompt is sent only
            // to operators who are listed and have no session yet.
            if (getOperatorsConfig.get("users." + event.getPlayer().getName()) == null) { //If the player is not in the config
                event.getPlayer().kickPlayer(Main.replacer(getMessageConfig.getString("Notify.NonInConfig")));
            } else if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) == null) { //If the player has not entered the password yet

                event.getPlayer().sendMessage(Main.replacer(getMessageConfig.getString("Notify.EnterPassword")));

                if (getMessageConfig.getBoolean("Console.Enable")) {
                    Main._logger.sendMessage(Main.replacer(getMessageConfig.getString("Console.NeedAuthorization")).replace("%player%", event.getPlayer().getName()));
                }
            }
        }
    }

    /**
     * HIGHEST runs after Events.onChatOperator at LOWEST, which handles operators that already
     * hold a session; this handler deals only with those that do not.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChatOperators(AsyncPlayerChatEvent event) {

        if (event.getPlayer().isOp()) {
            if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) == null) {

                // The match is exact and case-sensitive; with no password entry, getString gives
                // null, so every message falls into the incorrect branch.
                if (event.getMessage().equals(getOperatorsConfig.getString("users." + event.getPlayer().getName() + ".password"))) { //if the password is correct

                    event.getPlayer().sendMessage(Main.replacer(getMessageConfig.getString("Auth.CorrectPassword")));
                    // Once the UUID is in SessionTrue, every check in Events that tests for null
                    // lets the operator act again.
                    Main.SessionTrue.put(event.getPlayer().getUniqueId(), 1);
                    Main.AttemptsTime.remove(event.getPlayer());

                    // A value of -1 disables the session timer; any other value starts
                    // Initiators.SessionChecker for this player.
                    if (Main.getInstance().getConfig().getInt("Sessions.time") != -1)
                        Initiators.SessionChecker(event.getPlayer());

                    // The configured name must match a Sound enum constant exactly, or
                    // Sound.valueOf throws IllegalArgumentException; "NONE" plays nothing.
                    if (!Objects.equals(Main.getInstance().getConfig().getString("Sounds.CorrectPassword"), "NONE"))
                        event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.valueOf(Main.getInstance().getConfig().getString("Sounds.CorrectPassword")), 1.0F, 1.0F);


                    if (getMessageConfig.getBoolean("Console.Enable")) {
                        Main._logger.sendMessage(Main.replacer(getMessageConfig.getString("Console.EnteredCorrectPassword")).replace("%player%", event.getPlayer().getName()));
                    }
                    if (Main.getInstance().getConfig().getBoolean("Op.invisible")) {
                        //The chat event is asynchronous, so the player is shown by a task on the main thread
                        Bukkit.getScheduler().runTask(plugin, () ->
                                Bukkit.getOnlinePlayers().forEach(player -> player.showPlayer(Main.getInstance(), event.getPlayer())));
                    }
                    InfoCmd.last_auth(event.getPlayer());
                    // Cancelling stops the password from being broadcast to other players.
                    event.setCancelled(true);

                } else { // if the password is incorrect


                    if (getMessageConfig.getBoolean("Console.Enable")) {
                        Main._logger.sendMessage(Main.replacer(getMessageConfig.getString("Console.EnteredInvalidPassword")).replace("%player%", event.getPlayer().getName()));
                    }
                    if (Main.getInstance().getConfig().getInt("Attempts.maximum") != -1) { //if attempts are not disabled in the configuration
                        // With a maximum of 3, the first miss stores 3 and then 2, and the message
                        // shows 2; the third miss reaches 0. The counter is keyed by the Player
                        // object, not the UUID.
                        Main.Attempts.putIfAbsent(event.getPlayer(), Main.getInstance().getConfig().getInt("Attempts.maximum")); //records the number of attempts if the value is absent
                        Main.Attempts.put(event.getPlayer(), (Main.Attempts.get(event.getPlayer()) - 1)); //Subtract available attempts
                        event.getPlayer().sendMessage(Main.replacer(getMessageConfig.getString("Auth.InvalidPassword.with-attempts").replace("%attempts%", Main.Attempts.get(event.getPlayer()).toString())));
                        // Only an exact zero triggers the kick, and because the kick runs later as
                        // a task, the sound and the cancel below still run for this message.
                        if (Main.Attempts.get(event.getPlayer()) == 0) {
                            //The chat event is asynchronous, so the kick is run as a task on the main thread
                            Bukkit.getScheduler().runTask(plugin, () ->
                                    event.getPlayer().kickPlayer(Main.replacer(getMessageConfig.getString("Kick.AttemptsEnded"))));
                        }
                        if (!Objects.equals(Main.getInstance().getConfig().getString("Sounds.InvalidPassword"), "NONE"))
                            event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.valueOf(Main.getInstance().getConfig().getString("Sounds.InvalidPassword")), 1.0F, 1.0F);

                        event.setCancelled(true);

                    } else {
                        // Every wrong password is cancelled, so it never reaches public chat even
                        // when no attempt limit applies.
                        event.setCancelled(true);
                        if (Main.getInstance().getConfig().getInt("Attempts.maximum") == -1) { //if attempts are disabled in the configuration
                            event.getPlayer().sendMessage(Main.replacer(getMessageConfig.getString("Auth.InvalidPassword.no-attempts")));
                            if (!Objects.equals(Main.getInstance().getConfig().getString("Sounds.InvalidPassword"), "NONE"))
                                event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.valueOf(Main.getInstance().getConfig().getString("Sounds.InvalidPassword")), 1.0F, 1.0F);
                        }
                    }
                }
            }
        }
    }
}
