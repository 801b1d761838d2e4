package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server, not the real one: it enables plug-in jars in a server folder
 * and turns console lines into players joining and quitting.
 */
public class Server {
    final Properties properties = new Properties();
    final World world = new World();
    final Map<String, Player> online = Collections.synchronizedMap(new LinkedHashMap<>());
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public Server(File folder) throws IOException {
        this.folder = folder;
        File file = new File(folder, "server.properties");
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                properties.load(in);
            }
        }
        Bukkit.server = this;
    }

    /**
     * reads plugin.yml from the loader, creates its main class and enables it
     * @param loader the class loader of the plug-in's jar
     * @return the enabled plug-in
     */
    public JavaPlugin enable(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), description);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /**
     * runs one console line: join NAME, quit NAME, NAME /COMMAND ARGS...
     * @param line the line
     */
    public void console(String line) {
        String[] words = line.trim().split(" +");
        if (words.length == 2 && words[0].equals("join")) {
            Player player = new Player(words[1]);
            online.put(words[1], player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words.length == 2 && words[0].equals("quit") && online.containsKey(words[1])) {
            pluginManager.callEvent(new PlayerQuitEvent(online.get(words[1])));
            online.remove(words[1]);
        } else if (words.length > 1 && words[1].startsWith("/") && online.containsKey(words[0])) {
            String label = words[1].substring(1);
            for (JavaPlugin plugin : plugins) {
                PluginCommand command = plugin.getCommand(label);
                if (command != null) {
                    command.execute(online.get(words[0]), label, Arrays.copyOfRange(words, 2, words.length));
                }
            }
        } else {
            System.out.println("Unknown console line: " + line);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player[] getOnlinePlayers() {
        return online.values().toArray(new Player[0]);
    }

    public Logger getLogger() {
        return Logger.getLogger("Server");
    }

    /**
     * starts the server in the current folder with the plug-in jars given
     * and reads console lines until stop or the end of input
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        for (String jar : args) {
            server.enable(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}));
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null && !line.equals("stop")) {
            try {
                server.console(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }
}
