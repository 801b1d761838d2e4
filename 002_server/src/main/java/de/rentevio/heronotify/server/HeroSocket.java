package de.rentevio.heronotify.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This Class is KEY
 * it starts the HeroSocket -> listening for Client connections
 * it keeps track of all connected players and provide them if needed
 */
public class HeroSocket implements Runnable {
    private HeroNotify plugin;
    private ServerSocket serverSocket;
    private List<Client> clients;

    public HeroSocket(HeroNotify plugin) {
        clients = new CopyOnWriteArrayList<>();
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // create the socket as TCP/IP Stream
        try {
            serverSocket = new ServerSocket(plugin.getConfig().getInt("port"));
            System.out.println("Socket started on Port " + plugin.getConfig().getInt("port"));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // accept a client and push him as a client into the list
        while(true) {
            Socket socket = null;
            try {
                socket = serverSocket.accept();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            Client c = new Client();
            c.setServerSocket(this);
            c.setPlugin(plugin);
            c.setSocket(socket);

            clients.add(c);
            Thread streamsThread = new Thread(c.getStreams());
            streamsThread.start();
        }
    }

    /**
     * returns all currently connected clients
     * @return the list of clients
     */
    public List<Client> getClients() {
        return clients;
    }

    /**
     * if connection broke a client is removed from the list
     * @param client: the client to be removed
     */
    public void removeClient(Client client){
        Iterator<Client> itr = clients.iterator();
        while(itr.hasNext()) {
            Client c = itr.next();
            if(c.equals(client)) {
                clients.remove(c);
            }
        }
    }

    /**
     * returns an instance of the plugin
     * @return the plugin
     */
    public HeroNotify getPlugin(){
        return plugin;
    }
}
