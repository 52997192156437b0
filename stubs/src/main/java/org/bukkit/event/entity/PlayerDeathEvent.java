// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class PlayerDeathEvent extends EntityEvent {
    public PlayerDeathEvent(Entity entity) {
        super(entity);
    }
}
