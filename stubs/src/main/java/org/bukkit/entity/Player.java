// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

public interface Player extends Entity, OfflinePlayer {
    void setOp(boolean value);

    void kickPlayer(String message);

    void hidePlayer(Plugin plugin, Player player);

    void showPlayer(Plugin plugin, Player player);

    void playSound(Location location, Sound sound, float volume, float pitch);

    Location getLocation();

    PersistentDataContainer getPersistentDataContainer();

    Spigot spigot();

    /** Messages in chat components, at a place on the screen such as the action bar. */
    abstract class Spigot {
        public abstract void sendMessage(ChatMessageType position, BaseComponent... components);
    }
}
