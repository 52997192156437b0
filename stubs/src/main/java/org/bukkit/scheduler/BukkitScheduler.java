// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Runs tasks from the server's ticks, 20 a second: delays and periods are in ticks. */
public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
}
