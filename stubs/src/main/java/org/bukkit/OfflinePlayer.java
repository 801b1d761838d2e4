package org.bukkit;

/**
 * Stand-in for the game server's API: a player who may be offline.
 */
public interface OfflinePlayer {
    boolean isOnline();
}
