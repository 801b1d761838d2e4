/*
 * Each method answers from the stub Server constructed last, so one must be constructed first.
 */
package org.bukkit;

import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's API: the running server.
 */
public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static String getServerName() {
        return server.properties.getProperty("server-name", "Unknown Server");
    }

    public static String getMotd() {
        return server.properties.getProperty("motd", "A Minecraft Server");
    }

    public static World getWorld(String name) {
        return name.equals("world") ? server.world : null;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return () -> getPlayer(name) != null;
    }

    public static Player getPlayer(String name) {
        return server.online.get(name);
    }
}
