// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    boolean isOnline();

    Player getPlayer();
}
