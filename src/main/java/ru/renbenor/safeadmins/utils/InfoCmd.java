/*
 * Records when a player last joined, quit and authenticated, and the name passed in as the one who
 * authenticated them. The config key Info-Command.storage picks the store. With PLAYERDATA the
 * value goes into the player's persistent data container under a key in the plugin's namespace.
 * With PLUGIN it goes into a static map keyed by UUID. Any other value, or a missing key, stores
 * nothing. The four methods share this same two-branch selection and differ only in key and map.
 */
package ru.renbenor.safeadmins.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

import ru.renbenor.safeadmins.Main;

public class InfoCmd {

    // PLUGIN LAST `join`,`quit`,`auth`, AUTHED_BY
    public static final ConcurrentHashMap<UUID, String> LastJoin = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, String> LastQuit = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, String> LastAuth = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, String> AuthedBy = new ConcurrentHashMap<>();

    // SAVE TIME JOIN
    public static void last_join(Player player) {
        Date date = new Date();
        // Pattern gives day.month.year, then a bar, then 24-hour time. A new formatter per call
        // means none is shared across threads, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdt = new SimpleDateFormat("dd.MM.yyyy | HH:mm:ss");
        String Output = sdt.format(date);
        // The storage key is read again for each branch; both are exact, case-sensitive matches,
        // so at most one branch runs.
        if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"), "PLAYERDATA"))
        {
            // Key sa_ljoin; set overwrites any earlier value for this player.
            player.getPersistentDataContainer().set(new NamespacedKey(Main.getInstance(), "sa_ljoin"), PersistentDataType.STRING, Output);
        }
        if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"), "PLUGIN"))
        {
            LastJoin.put(player.getUniqueId(), Output);
        }
    }

    // SAVE TIME QUIT
    public static void last_quit(Player player) {
        Date date = new Date();
        SimpleDateFormat sdt = new SimpleDateFormat("dd.MM.yyyy | HH:mm:ss");
        String Output = sdt.format(date);
        if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"), "PLAYERDATA"))
        {
            // Same scheme as the join time, under key sa_lquit.
            player.getPersistentDataContainer().set(new NamespacedKey(Main.getInstance(), "sa_lquit"), PersistentDataType.STRING, Output);
        }
        if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"), "PLUGIN"))
        {
            LastQuit.put(player.getUniqueId(), Output);
        }
    }

    // SAVE TIME AUTH
    public static void last_auth(Player player) {
        Date date = new Date();
        SimpleDateFormat sdt = new SimpleDateFormat("dd.MM.yyyy | HH:mm:ss");
        String Output = sdt.format(date);
        if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"), "PLAYERDATA"))
        {
            // Same scheme again, under key sa_lauth.
            player.getPersistentDataContainer().set(new NamespacedKey(Main.getInstance(), "sa_lauth"), PersistentDataType.STRING, Output);
        }
        if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"), "PLUGIN"))
        {
            LastAuth.put(player.getUniqueId(), Output);
        }
    }

    // SENDER AUTH
    public static void authed_by(Player player, String sender) {
        // The sender string is stored as given, with no timestamp. On session timeout, Initiators
        // clears the AuthedBy map entry but not this container value.
        if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"), "PLAYERDATA"))
        {
            player.getPersistentDataContainer().set(new NamespacedKey(Main.getInstance(), "sa_authedby"), PersistentDataType.STRING, sender);
        }
        if (Objects.equals(Main.getInstance().getConfig().getString("Info-Command.storage"), "PLUGIN"))
        {
            AuthedBy.put(player.getUniqueId(), sender);
        }
    }
}
