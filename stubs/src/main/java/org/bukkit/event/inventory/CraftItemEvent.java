// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(Player whoClicked) {
        super(whoClicked);
    }
}
