// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** A mob takes aim at the target; the stand-in has no mobs, only the target. */
public class EntityTargetEvent extends Event {
    private final Entity target;

    public EntityTargetEvent(Entity target) {
        this.target = target;
    }

    public Entity getTarget() {
        return target;
    }
}
