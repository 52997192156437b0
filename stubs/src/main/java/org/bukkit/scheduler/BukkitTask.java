// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.scheduler;

/** A task that a BukkitScheduler runs. */
public interface BukkitTask {
}
