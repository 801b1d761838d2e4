/*
 * Wraps one accepted connection and writes each player event to it as a single "name:action" line,
 * such as "Steve:join"; a write error removes and closes the connection.
 */
package de.rentevio.heronotify;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class Client
{
	private Socket client;
	private static int clientNumber;
	public int ownNumber;
	private HeroSocket heroSocket;

	public Client(Socket client, HeroSocket heroSocket)
	{
		this.client = client;
		// Static counter shared by all instances, so the first Client gets 1, the second 2.
		clientNumber++;
		this.ownNumber = clientNumber;
		this.heroSocket = heroSocket;
	}

	public void sendMessage(String playername, String action) throws IOException
	{
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(this.client.getOutputStream()));
		writer.println(playername + ":" + action);
		// checkError flushes the writer; a failed write drops and closes this client
		if(writer.checkError())
		{
			heroSocket.removeClient(this);
			client.close();
		}
	}
}
