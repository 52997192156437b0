// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean isOp();
}
