package org.bukkit;

/**
 * Stand-in for the game server's API: a world whose time runs at 20 ticks a second.
 */
public class World {
    private final long start = System.nanoTime();

    public long getTime() {
        return (System.nanoTime() - start) / 50000000 % 24000;
    }
}
