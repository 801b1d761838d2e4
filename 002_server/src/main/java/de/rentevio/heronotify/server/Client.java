/*
 * Holds the state of one TCP connection: its socket, the owning HeroSocket and plugin, its Streams
 * reader/writer, and the username, which stays null until a login succeeds. The constructor builds
 * the Streams at once, so getStreams is set from construction on; HeroSocket then sets the socket,
 * server socket and plugin before it starts the Streams thread.
 */
package de.rentevio.heronotify.server;

import java.net.Socket;

public class Client {
    private HeroNotify plugin;
    private Socket socket;
    private String username;
    private Streams streams;
    private HeroSocket serverSocket;

    public Client(){
        streams = new Streams(this);
    }
    public void setServerSocket(HeroSocket serverSocket){
        this.serverSocket = serverSocket;
    }

    public HeroSocket getServerSocket(){
        return serverSocket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setStreams(Streams streams) {
        this.streams = streams;
    }

    public Streams getStreams() {
        return streams;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /**
     * checks if the client has a username aka. is logged in
     * @return true: is logged in, false: has no username
     */
    public boolean isLoggedIn() {
        // An empty name counts as logged out, the same as null.
        if(username != null && !username.equals("")) {
            return true;
        }
        return false;
    }

    public void setPlugin(HeroNotify plugin) {
        this.plugin = plugin;
    }

    public HeroNotify getPlugin() {
        return plugin;
    }
}
