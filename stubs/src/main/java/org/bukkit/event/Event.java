// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.event;

/** The cancelled flag of the events that can be cancelled is kept here for all of them. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
