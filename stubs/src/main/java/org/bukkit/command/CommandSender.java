package org.bukkit.command;

/**
 * Stand-in for the game server's API: who runs a command.
 */
public interface CommandSender {
    String getName();

    void sendMessage(String message);
}
