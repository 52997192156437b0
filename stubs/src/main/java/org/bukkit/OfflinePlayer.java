// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit;

public interface OfflinePlayer {
    boolean isOnline();
}
