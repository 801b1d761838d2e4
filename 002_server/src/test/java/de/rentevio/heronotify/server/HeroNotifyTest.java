/*
 * Drives the plug-in through the stub server and sockets on a free port: console lines make
 * players join, quit and run /hn, stub players' messages are caught from standard output, and
 * Notifier clients exchange lines of a keyword, a name and values. Each test starts with Steve
 * joined and registered, then checks registration, login answers, chat both ways, the connected
 * list, join and quit notices, or a dropped client.
 */
package de.rentevio.heronotify.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HeroNotifyTest {
    /**
     * What registering Steve with pw must leave in his player file; clients send it as the
     * password when logging in.
     */
    private static final String PW_HASH = "8fe4c11451281c094a6578e6ddbf5eed";
    /**
     * The stub sends this when the hn executor returns false, so it must match the usage in the
     * plug-in's plugin.yml.
     */
    private static final String USAGE = "/hn register <password> <password> | /hn connected | /hn <player> <message>";
    /** the lines printed on standard output, among them what players are sent */
    private static final BlockingQueue<String> printed = new LinkedBlockingQueue<>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private int port;

    @BeforeClass
    public static void capturePrinted() {
        // Set once, since System.out is global; only println(String) is caught, which is what the
        // stub Player uses for messages.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                printed.add(line);
                super.println(line);
            }
        });
    }

    /**
     * starts the plug-in on a free port; Steve joins and registers with the password pw
     */
    @Before
    public void start() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File dataFolder = folder.newFolder("plugins", "HeroNotify");
        Files.write(new File(dataFolder, "config.yml").toPath(), Collections.singletonList("port: " + port));
        printed.clear();
        server = new Server(folder.getRoot());
        server.enable(getClass().getClassLoader());
        // Waiting for this line keeps clients from connecting before the socket thread has printed
        // that it started.
        assertEquals("Socket started on Port " + port, next("Socket started"));
        server.console("join Steve");
        server.console("Steve /hn register pw pw");
        assertEquals("[to Steve] [HeroNotify] registration successful, you are now able to login with the client", next("[to Steve]"));
    }

    @Test
    public void registerStoresTheHashOnlyForMatchingPasswords() throws Exception {
        assertEquals(Collections.singletonList(PW_HASH), Files.readAllLines(new File(folder.getRoot(), "plugins/HeroNotify/players/Steve").toPath()));
        server.console("join Alex");
        server.console("Alex /hn register pw px");
        assertFalse(new File(folder.getRoot(), "plugins/HeroNotify/players/Alex").exists());
    }

    @Test
    public void loginAnswersSuccessFailedOrRegistration() throws Exception {
        server.console("join Alex");
        loggedIn("Steve:Alex");
        Notifier client = new Notifier();
        client.send("login", "Steve", "wrong");
        client.expect("login", "Steve", "failed");
        // Alex is online but never registered, so even a matching hash gives registration, as does
        // an empty name.
        client.send("login", "Alex", PW_HASH);
        client.expect("login", "Alex", "registration");
        client.send("login", "", PW_HASH);
        client.expect("login", "", "registration");
    }

    @Test
    public void chatReachesOnlinePlayersFromLoggedInClients() throws Exception {
        Notifier stranger = new Notifier();
        // A chat sent before any login is dropped, yet the login that follows on the same
        // connection is still answered.
        stranger.send("chat", "Steve", "Steve", "sneaky", "login", "Nobody", PW_HASH);
        stranger.expect("login", "Nobody", "registration");
        // printed holds only lines that next has not taken, so this checks everything printed
        // since the registration message.
        assertFalse(printed.toString().contains("sneaky"));

        server.console("join Alex");
        Notifier steve = loggedIn("Steve:Alex");
        // The second line is ignored: Alex is told the name Steve logged in with.
        steve.send("chat", "anyone", "Alex", "hello");
        assertEquals("[to Alex] [HN] Steve: hello", next("[to Alex]"));
        steve.send("chat", "anyone", "Bob", "hello");
        steve.expect("chat", "Bob", "Steve", "is offline");
    }

    @Test
    public void commandSendsChatToTheNamedClient() throws Exception {
        server.console("join Alex");
        server.console("Alex /hn Steve hi there");
        // Steve is online but no client has logged in as him, so the executor fails and the stub
        // sends the usage.
        assertEquals("[to Alex] " + USAGE, next("[to Alex]"));

        Notifier steve = loggedIn("Steve:Alex");
        server.console("Alex /hn Steve hi there");
        // Each word of the message is followed by a space, hence the trailing space here and
        // below.
        steve.expect("chat", "Alex", "Steve", "hi there ");
        assertEquals("[to Alex] [HN] send-->Steve hi there ", next("[to Alex]"));
        // Bob is neither online nor a client; unlike the case above, Alex gets an apology and a
        // hint, not the usage.
        server.console("Alex /hn Bob hi");
        assertEquals("[to Alex] [HN] Sorry player is not connected at the moment :(", next("[to Alex]"));
        assertEquals("[to Alex] [HN] Did you use /hn username message?", next("[to Alex]"));
    }

    @Test
    public void connectedListsLoggedInClients() throws Exception {
        loggedIn("Steve");
        Notifier stranger = new Notifier();
        stranger.send("login", "Steve", "wrong");
        stranger.expect("login", "Steve", "failed");
        server.console("Steve /hn connected");
        // The stranger whose login as Steve failed is not listed.
        assertEquals("[to Steve] Connected Players: \n", next("[to Steve]"));
        assertEquals("[to Steve] Steve\n", next("[to Steve]"));
        assertFalse(printed.toString().contains("[to Steve]"));
    }

    @Test
    public void joinAndQuitReachLoggedInClients() throws Exception {
        Notifier steve = loggedIn("Steve");
        server.console("join Alex");
        // The third line lists the online players joined by colons; after Alex quits it no longer
        // holds him.
        steve.expect("join", "Alex", "Steve:Alex");
        server.console("quit Alex");
        steve.expect("quit", "Alex", "Steve");
    }

    @Test
    public void clientWhoseConnectionEndsIsDroppedAndClosed() throws Exception {
        Notifier steve = loggedIn("Steve");
        // Half-closing gives the plug-in end of stream; it closes the connection, so readLine
        // gives null, and Steve no longer counts as connected below.
        steve.socket.shutdownOutput();
        assertNull(steve.in.readLine());
        server.console("Steve /hn Steve ping");
        assertEquals("[to Steve] " + USAGE, next("[to Steve]"));
    }

    /**
     * waits for the next printed line that starts with the prefix, skipping the others
     */
    private static String next(String prefix) throws InterruptedException {
        String line;
        // Lines with other prefixes are thrown away; each wait lasts up to ten seconds, and a
        // timeout fails naming the prefix.
        do {
            line = printed.poll(10, TimeUnit.SECONDS);
            assertNotNull("no line " + prefix, line);
        } while (!line.startsWith(prefix));
        return line;
    }

    /**
     * a client logs in as Steve
     * @param players the online players it is told
     */
    private Notifier loggedIn(String players) throws IOException {
        Notifier steve = new Notifier();
        steve.send("login", "Steve", PW_HASH);
        // After the login answer come the online players, then the server name and motd as the
        // stub reports them, then a line of digits.
        steve.expect("login", "Steve", "success", players, Bukkit.getServerName(), Bukkit.getMotd());
        assertTrue(steve.in.readLine().matches("\\d+"));
        return steve;
    }

    /**
     * a notifier client on the plug-in's port
     */
    private class Notifier {
        final Socket socket = new Socket("127.0.0.1", port);
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        /**
         * Autoflush sends each println at once, so the plug-in gets every line without a flush.
         */
        final PrintWriter out = new PrintWriter(socket.getOutputStream(), true);

        Notifier() throws IOException {
            socket.setSoTimeout(10000);
        }

        void send(String... lines) {
            for (String line : lines) {
                out.println(line);
            }
        }

        void expect(String... lines) throws IOException {
            for (String line : lines) {
                assertEquals(line, in.readLine());
            }
        }
    }
}
