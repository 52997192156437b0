// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** Each public method of the listener marked @EventHandler is called with the events of its parameter's type. */
    void registerEvents(Listener listener, Plugin plugin);
}
