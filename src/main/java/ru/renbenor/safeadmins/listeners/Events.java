/*
 * Holds operators in place until they log in: whenever Main.SessionTrue has no entry for an
 * operator's UUID, commands, movement, item drops and pickups, mob targeting, damage, hunger,
 * death, gliding, crafting, inventory clicks and block changes are cancelled. AuthEvents adds the
 * entry when the right password is typed in chat. The join, quit and kick handlers send console
 * notices, record times through InfoCmd for every player and start the update check on join. Quit
 * and kick drop the session unless Sessions.session is enabled. Operators who are already logged
 * in are warned when they type their password again.
 */
package ru.renbenor.safeadmins.listeners;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.renbenor.safeadmins.Main;
import ru.renbenor.safeadmins.Updating.UpdateCheck;
import ru.renbenor.safeadmins.utils.Configs;
import ru.renbenor.safeadmins.utils.InfoCmd;

/**
 * <b>In this class:</b>
 * <br> 1) Everything that relates to the <i>OPERATORS AUTHORIZATION</i>
 */

public class Events implements Listener {
    private final Main plugin;

    public Events(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Loaded once, when the class is initialized, and shared by all instances; passwords are found
     * under users.<player name>.
     */
    private static final FileConfiguration getOperatorsConfig = Configs.getFile("operators.yml");
    private static final FileConfiguration getMessageConfig = Configs.getFile("messages.yml");


    // ### CHAT ###

    // If the player is an operator, he already has a session and his message is equal to the password, stop the event.
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChatOperator(AsyncPlayerChatEvent event) {
        // LOWEST runs before AuthEvents.onChatOperators, and this handler acts only when a session
        // already exists, so both handlers never act on the same message. The "NONE" test lets
        // passwordless operators send the word NONE.
        if (event.getPlayer().isOp())
            if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) != null)
                if (event.getMessage().equals(getOperatorsConfig.getString("users." + event.getPlayer().getName() + ".password")))
                    if (!event.getMessage().equals("NONE")) {
                        event.getPlayer().sendMessage(Main.replacer(getMessageConfig.getString("Actions.SendsPasswordInChat")));
                        event.setCancelled(true);
                    }
    }


    // ### COMMAND ###

    //    Blocking all commands while the user has not entered the password yet.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Any command, including the slash that starts it, is refused and the prompt is repeated
        // until a session exists; HIGHEST runs late, so this cancel overrides earlier handlers
        // that left the event open.
        if (event.getPlayer().isOp())
            if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) == null) {
                event.getPlayer().sendMessage(Main.replacer(getMessageConfig.getString("Notify.EnterPassword")));
                event.setCancelled(true);
            }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onMoveOperators(PlayerMoveEvent event) {
        // Cancelling a move holds the operator at the location they started from, so they stay in
        // place until they log in.
        if (event.getPlayer().isOp())
            if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) == null) {
                event.setCancelled(true);
            }
    }

    // ### CONNECTION ###

    // Notifies the console when an operator joins, records the join and checks for updates.
    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoinOperators(PlayerJoinEvent event) {
        // The console notice is sent only for operators, but last_join below is recorded for every
        // player.
        if (event.getPlayer().isOp() && getMessageConfig.getBoolean("Console.Enable")) {

            Main._logger.sendMessage(Main.replacer(getMessageConfig.getString("Console.JoinedOperator"))
                    .replace("%player%", event.getPlayer().getName()));

        }
        InfoCmd.last_join(event.getPlayer());
        // Either flag is enough to start the per-player update check.
        if (Main.getInstance().getConfig().getBoolean("notifications.player") || Main.getInstance().getConfig().getBoolean("update-notification")) {
            UpdateCheck.startUpdater_Player(event.getPlayer());
        }

    }


    // If the player is an operator and the session in the configuration is not turned on - reset the session when exiting.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDisconnectOperators(PlayerQuitEvent event) {
        if (event.getPlayer().isOp()) {
            // With Sessions.session on, the UUID stays in SessionTrue after leaving, so AuthEvents
            // skips hiding and the prompt on the next join.
            if (!Main.getInstance().getConfig().getBoolean("Sessions.session"))
                Main.SessionTrue.remove(event.getPlayer().getUniqueId());

            if (getMessageConfig.getBoolean("Console.Enable")) {
                Main._logger.sendMessage(Main.replacer(getMessageConfig.getString("Console.DisconnectedOperator"))
                        .replace("%player%", event.getPlayer().getName()));
            }
        }
        // Called for every player who quits, operator or not.
        InfoCmd.last_quit(event.getPlayer());
    }

    // If the player is an operator, then remove his session if sessions are disabled in the configuration.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onKickOperators(PlayerKickEvent event) {
        // The same rule as on quit: without Sessions.session, a kick ends the session so the next
        // join asks for the password.
        if (event.getPlayer().isOp() && !Main.getInstance().getConfig().getBoolean("Sessions.session"))
            Main.SessionTrue.remove(event.getPlayer().getUniqueId());

        if (event.getPlayer().isOp() && getMessageConfig.getBoolean("Console.Enable")) {
            Main._logger.sendMessage(Main.replacer(getMessageConfig.getString("Console.KickedOperator"))
                    .replace("%player%", event.getPlayer().getName()));
        }
    }

    //    Preventing players from acting
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDropItems(PlayerDropItemEvent event) {
        // Drops and pickups are both blocked until a session exists, so items cannot leave or
        // enter the inventory before login.
        if (event.getPlayer().isOp())
            if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) == null)
                event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onTakeItems(PlayerPickupItemEvent event) {
        if (event.getPlayer().isOp())
            if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) == null)
                event.setCancelled(true);
    }


    //    Blocking the ability of mobs to attack operators without a session
    @EventHandler(priority = EventPriority.LOWEST)
    public void onTargetEntity(EntityTargetEvent event) {
        // A null or non-player target fails instanceof and returns; isOp is then read through the
        // Entity itself, so no cast is needed.
        if (!(event.getTarget() instanceof Player)) return;

        if (event.getTarget().isOp())
            if (Main.SessionTrue.get(event.getTarget().getUniqueId()) == null)
                event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onTargetEntity(EntityTargetLivingEntityEvent event) {
        if (!(event.getTarget() instanceof Player)) return;

        if (event.getTarget().isOp())
            if (Main.SessionTrue.get(event.getTarget().getUniqueId()) == null)
                event.setCancelled(true);
    }


    @EventHandler(priority = EventPriority.LOWEST)
    public void onDamageEntity(EntityDamageEvent event) {
        // Damage of every cause is cancelled, not only attacks, so an operator who has not logged
        // in cannot be hurt in any way.
        if (!(event.getEntity() instanceof Player)) return;

        if (event.getEntity().isOp())
            if (Main.SessionTrue.get(event.getEntity().getUniqueId()) == null)
                event.setCancelled(true);
    }


    //    All other interactions
    @EventHandler(priority = EventPriority.LOWEST)
    public void onFoodLevel(FoodLevelChangeEvent event) {
        // Hunger stays frozen while the session is missing, so waiting at the prompt costs
        // nothing.
        if (event.getEntity().isOp())
            if (Main.SessionTrue.get(event.getEntity().getUniqueId()) == null)
                event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDeathEvent(PlayerDeathEvent event) {
        // Applies the same session test to the dying entity as the handlers above.
        if (event.getEntity().isOp())
            if (Main.SessionTrue.get(event.getEntity().getUniqueId()) == null)
                event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onGlide(EntityToggleGlideEvent event) {
        if (event.getEntity().isOp())
            if (Main.SessionTrue.get(event.getEntity().getUniqueId()) == null)
                event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCraft(CraftItemEvent event) {
        // getWhoClicked gives the HumanEntity that acted, and its UUID is the session key.
        if (event.getWhoClicked().isOp())
            if (Main.SessionTrue.get(event.getWhoClicked().getUniqueId()) == null)
                event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInventoryClick(InventoryClickEvent event) {
        // Every inventory click is cancelled, so items cannot be moved until login.
        if (event.getWhoClicked().isOp())
            if (Main.SessionTrue.get(event.getWhoClicked().getUniqueId()) == null)
                event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onBreakBlocks(BlockBreakEvent event) {
        // Block breaking and placing use the same test, so the world cannot be changed before
        // login.
        if (event.getPlayer().isOp())
            if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) == null)
                event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlaceBlocks(BlockPlaceEvent event) {
        if (event.getPlayer().isOp())
            if (Main.SessionTrue.get(event.getPlayer().getUniqueId()) == null)
                event.setCancelled(true);
    }
}
