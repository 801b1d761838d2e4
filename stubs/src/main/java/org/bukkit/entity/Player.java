package org.bukkit.entity;

/**
 * Stand-in for the game server's API: an online player.
 */
public class Player {
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
