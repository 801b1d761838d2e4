package org.bukkit.event;

/**
 * Stand-in for the game server's API: a class whose event handlers the server calls.
 */
public interface Listener {
}
