/*
 * Registers with the plugin's event system on construction and, on each player join or quit, sends
 * "name:join" or "name:quit" to every Client in the HeroSocket's list. setServer must be called
 * before any event fires, because both handlers read serversocket without a null check.
 */
package de.rentevio.heronotify;

import java.io.IOException;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinListener implements Listener
{

	private HeroSocket serversocket;

	public JoinListener(HeroNotify plugin)
	{
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		List<Client> clients = serversocket.getClients();
		for (Client client : clients)
			try
			{
				// A failing write makes the client remove itself, and the loop carries on over its
				// snapshot.
				client.sendMessage(player.getName(), "join");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		List<Client> clients = serversocket.getClients();
		for (Client client : clients)
			try
			{
				client.sendMessage(player.getName(), "quit");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
	}

	public void setServer(HeroSocket serversocket)
	{
		this.serversocket = serversocket;
	}

}
