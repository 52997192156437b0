// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.event;

/** In the order that listeners are called. */
public enum EventPriority {
    LOWEST,
    NORMAL,
    HIGHEST
}
