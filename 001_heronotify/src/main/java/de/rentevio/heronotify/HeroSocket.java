/*
 * Accepts TCP connections on the configured "port" in an endless loop, wrapping each in a Client
 * added to a shared list. The constructor registers itself with the JoinListener, which iterates
 * that list, and Client removes itself after a write failure.
 */
package de.rentevio.heronotify;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeroSocket implements Runnable
{

	private HeroNotify plugin;
	/**
	 * Copy-on-write list: iterators see a snapshot, so removals during a broadcast or in
	 * removeClient's loop don't throw.
	 */
	List<Client> clients = new CopyOnWriteArrayList<Client>();

	public HeroSocket(HeroNotify plugin, JoinListener listener)
	{
		this.plugin = plugin;
		listener.setServer(this);
	}

	@Override
	public void run()
	{
		try
		{
			ServerSocket server = new ServerSocket(plugin.getConfig().getInt("port"));

			plugin.getLogger().info("Server started on port: " + plugin.getConfig().getInt("port"));
			Socket serverclient;

			while (true)
			{
				serverclient = server.accept();
				plugin.getLogger().info("Connection received: " + serverclient.getInetAddress());
				Client client = new Client(serverclient, this);
				clients.add(client);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public List<Client> getClients()
	{
		return clients;
	}

	public void removeClient(Client remClient)
	{
		for(Client client : clients)
		{
			if(client.equals(remClient))
				clients.remove(client);
		}
	}

}
