package org.bukkit.command;

/**
 * Stand-in for the game server's API: a command.
 */
public abstract class Command {
}
