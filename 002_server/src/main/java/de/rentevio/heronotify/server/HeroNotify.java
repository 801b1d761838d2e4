package de.rentevio.heronotify.server;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * the plugin: starts the HeroSocket, listens for joins and quits and handles the command /hn
 */
public class HeroNotify extends JavaPlugin {

    @Override
    public void onEnable() {
        saveDefaultConfig();
        HeroSocket socket = new HeroSocket(this);
        new Thread(socket).start();
        new JoinListener(this, socket);
        getCommand("hn").setExecutor(new HeroCommandExecutor(socket));
    }
}
