/*
 * Pushes player join and quit events from the game server to every logged-in client. Each message
 * carries the event name, the player's name and a colon-separated list of online players. The
 * constructor registers the listener with the plugin manager itself.
 */
package de.rentevio.heronotify.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * JoinListener listens for JoinEvent / QuitEvent to inform clients
 */
public class JoinListener implements Listener {
    private HeroSocket serverSocket;

    public JoinListener(HeroNotify plugin,HeroSocket serverSocket){
        plugin.getServer().getPluginManager().registerEvents(this, plugin);

        this.serverSocket = serverSocket;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        Player p = event.getPlayer();
        // Loops over a copy, since sendMessage may remove a failing client from the server's list
        // while the loop runs.
        List<Client> clients = new ArrayList<>(serverSocket.getClients());
        for(int i=0;i<=clients.size()-1;i++){
            if(clients.get(i).isLoggedIn()) {
                clients.get(i).getStreams().sendMessage(new String[]{"join", p.getName(), getPlayers()});
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        List<Client> clients = new ArrayList<>(serverSocket.getClients());
        String buffer = getPlayers();
        String quitPlayer = event.getPlayer().getName();
        // Colons on both sides make the removal match whole names only: online a:bob:c with bob
        // quitting becomes :a:c: and then a:c. A lone bob leaves just a colon, and Math.max then
        // gives substring(1,1), an empty list.
        buffer = (":"+buffer+":").replace(":"+quitPlayer+":",":");
        buffer = buffer.substring(1, Math.max(1, buffer.length()-1));
        System.out.println(buffer);
        for(int i=0;i<=clients.size()-1;i++){
            if(clients.get(i).isLoggedIn()) {
                System.out.println("sending quit");
                clients.get(i).getStreams().sendMessage(new String[]{"quit", quitPlayer, buffer});
            }
        }
    }

    /**
     * creates a String to <playername>:<playername>: ...
     * @return String
     */
    private String getPlayers(){
        Player[] players = Bukkit.getServer().getOnlinePlayers();
        StringBuilder buffer = new StringBuilder();
        for(Player p : players){
            // A name equal to the last player's gets no trailing colon; with no players online the
            // result is empty.
            if(!p.getName().equals(players[players.length-1].getName()))
                buffer.append(p.getName()+":");
            else buffer.append(p.getName());
        }
        return buffer.toString();
    }
}
