// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** What a player does to a block; the stand-in has no blocks. */
public class BlockBreakEvent extends PlayerEvent {
    public BlockBreakEvent(Player player) {
        super(player);
    }
}
