// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
