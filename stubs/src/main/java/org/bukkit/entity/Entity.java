// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    UUID getUniqueId();
}
