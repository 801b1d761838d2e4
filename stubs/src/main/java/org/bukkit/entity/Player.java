package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for the game server's API: an online player. What he is sent is printed.
 */
public class Player implements CommandSender {
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }
}
