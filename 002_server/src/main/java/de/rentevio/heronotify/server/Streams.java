/*
 * Runs one client's line-based protocol on its own thread. run reads tag lines and their fixed
 * number of follow-up lines, handling login against the stored password files and chat forwarded
 * to in-game players. sendMessage writes replies and is also called from other threads for command
 * forwarding and join/quit notices. A successful login sets the client's username, which the chat
 * handler and the event senders check before acting. When input ends or fails, the client is taken
 * off the server's list and its socket is closed.
 */
package de.rentevio.heronotify.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * this class handles the read/write stream of an client
 * which starts an own thread.
 */
public class Streams implements Runnable {
    Client client;
    FileHelper fileHelper;

    /**
     * the constructor needs the client he belongs to
     * @param client
     */
    public Streams(Client client) {
        this.client = client;
        // The client's own constructor creates this object, so the back-reference is set here as
        // well.
        this.client.setStreams(this);
        fileHelper = new FileHelper();
    }

    /**
     * if this class gets an run command
     * this starts an endless reading loop
     */
    @Override
    public void run() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(client.getSocket().getInputStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String line;
            while((line=reader.readLine())!=null){
                if(line.equals("login")){
                    String username = reader.readLine();
                    String password = reader.readLine();
                    File file = new File(client.getPlugin().getDataFolder().toString()+"/players/"+username);
                    // Comparing canonical parents accepts only a file directly inside the players
                    // folder, so a username containing path parts cannot select a file elsewhere.
                    if(file.exists() && file.getCanonicalFile().getParentFile().equals(new File(client.getPlugin().getDataFolder(), "players").getCanonicalFile())) {
                        ArrayList<String> pw = fileHelper.getFileContent(file);
                        // An empty first read is retried once before the password is judged.
                        if(pw.size() == 0) {
                            pw = fileHelper.getFileContent(file);
                        }
                        // The stored registration line is compared as-is with the received line,
                        // so the client must send the same hex hash text.
                        if(pw.size() > 0 && pw.get(0).equals(password)) {
                            client.setUsername(username);
                            Bukkit.getServer().getLogger().info("client connected: " + client.getUsername() + " from " + client.getSocket().getInetAddress());
                            Player[] players = Bukkit.getServer().getOnlinePlayers();
                            StringBuilder sb = new StringBuilder();
                            for (Player p : players) {
                                if (!p.getName().equals(players[players.length - 1].getName()))
                                    sb.append(p.getName() + ":");
                                else sb.append(p.getName());
                            }
                            // A success reply carries seven lines: tag, username, status, the
                            // colon-joined online players, server name, message of the day and the
                            // time of the world named world.
                            sendMessage(new String[]{"login", username, "success",sb.toString(),Bukkit.getServerName(),Bukkit.getMotd(),String.valueOf(Bukkit.getWorld("world").getTime())});
                        }
                        else  {
                            System.out.println("login failed");
                            sendMessage(new String[]{"login", username, "failed"});
                        }
                    }
                    else{
                        System.out.println("login failed");
                        // No matching file means the user must first register in game.
                        sendMessage(new String[]{"login", username, "registration"});
                    }
                }
                if(line.equals("chat")) {
                    // the sender line is read but the logged-in username is used as sender
                    reader.readLine();
                    String to = reader.readLine();
                    String message = reader.readLine();
                    // All three lines are read before this check, so an unauthenticated chat does
                    // not leave its lines to be taken as tags.
                    if(!client.isLoggedIn()) {
                        continue;
                    }
                    String from = client.getUsername();
                    System.out.println("message to "+to);
                    System.out.println("is online "+Bukkit.getOfflinePlayer(to).isOnline());
                    if(Bukkit.getOfflinePlayer(to).isOnline()){
                        Bukkit.getPlayer(to).sendMessage("[HN] " + from + ": " + message);
                    }
                    else {
                        sendMessage(new String[]{"chat", to, client.getUsername(), "is offline"});
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs however the read loop ends, so a closed or broken connection leaves the
            // client list.
            client.getServerSocket().removeClient(client);
            try {
                client.getSocket().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * send an Message over the open stream
     * a message is an array of strings, each one is sent as its own line;
     * the first string is a TAG, the rest is the information
     *
     * @param message String[]
     * @return true: success false: error -> client disconnect
     */
    public boolean sendMessage(String[] message) {
        PrintWriter printWriter = null;

        try {
            // Each call wraps the socket stream in a new writer and never closes it, so the socket
            // stays open for later messages.
            printWriter = new PrintWriter(new OutputStreamWriter(client.getSocket().getOutputStream()));
            for(String s : message) {
                printWriter.println(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // checkError also flushes the writer, which is what actually pushes the lines out; a write
        // error at that point marks the client as gone.
        if(printWriter == null || printWriter.checkError()){
            client.getServerSocket().removeClient(client);
            return false;
        }
        return true;
    }
}
