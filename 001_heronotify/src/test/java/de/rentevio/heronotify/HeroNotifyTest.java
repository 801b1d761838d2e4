/*
 * Runs the plug-in inside the stub server on a free port and checks, through its log and three
 * local clients, that the first two clients are each sent a player's join and quit. Log messages
 * are queued so assertLogged can wait for them in order while the plug-in works on its own thread.
 */
package de.rentevio.heronotify;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HeroNotifyTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Logger.getLogger gives one instance per name, and the stub names the plug-in's logger like
	 * its data folder, so the handler below sees its messages.
	 */
	private final Logger logger = Logger.getLogger("HeroNotify");
	private final BlockingQueue<String> logged = new LinkedBlockingQueue<String>();

	@Test
	public void tellsEveryClientWhoJoinsAndQuits() throws Exception
	{
		int port;
		// Port 0 lets the system pick a free port; the socket is closed at once so the plug-in can
		// bind it.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		File dataFolder = folder.newFolder("plugins", "HeroNotify");
		Files.write(new File(dataFolder, "config.yml").toPath(), Collections.singletonList("port: " + port));
		logger.addHandler(new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				logged.add(record.getMessage());
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		});
		Server server = new Server(folder.getRoot());
		server.enable(getClass().getClassLoader());
		assertLogged("Server started on port: " + port);

		BufferedReader first = connect(port);
		BufferedReader second = connect(port);
		// clients are taken one by one: once a third is received, the first two are kept
		connect(port);
		for (int i = 0; i < 3; i++)
			assertLogged("Connection received: /127.0.0.1");

		server.console("join Steve");
		server.console("quit Steve");
		for (BufferedReader client : new BufferedReader[] { first, second })
		{
			assertEquals("Steve:join", client.readLine());
			assertEquals("Steve:quit", client.readLine());
		}
	}

	private void assertLogged(String message) throws InterruptedException
	{
		// Waits up to ten seconds; a timeout gives null and fails the check.
		assertEquals(message, logged.poll(10, TimeUnit.SECONDS));
	}

	private BufferedReader connect(int port) throws Exception
	{
		Socket socket = new Socket("127.0.0.1", port);
		// A read with nothing sent fails after ten seconds instead of blocking the test.
		socket.setSoTimeout(10000);
		return new BufferedReader(new InputStreamReader(socket.getInputStream()));
	}
}
