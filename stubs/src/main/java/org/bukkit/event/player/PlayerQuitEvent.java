package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's API: a player quits the game.
 */
public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
