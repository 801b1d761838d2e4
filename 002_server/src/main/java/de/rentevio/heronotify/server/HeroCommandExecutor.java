/*
 * Handles the plugin command in three ways. A register subcommand stores a hashed password file
 * for the sender. A connected subcommand lists the logged-in clients. Any other first argument is
 * taken as the username of a connected client, and the remaining arguments are forwarded to it
 * through that client's Streams.sendMessage. The file written here is the one Streams reads back
 * when a client logs in.
 */
package de.rentevio.heronotify.server;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * This Class implements the CommandExecutor to handle command and Register
 */
public class HeroCommandExecutor implements CommandExecutor {
    private HeroSocket serverSocket;
    FileHelper fileHelper = new FileHelper();

    public HeroCommandExecutor(HeroSocket serverSocket){
        this.serverSocket = serverSocket;
    }


    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(args.length == 0) {
            // Returning false makes Bukkit show the command's usage text.
            return false;
        }
        // Registration needs the password twice, so args[1] must equal args[2]; otherwise control
        // falls through to the username lookup below.
        if(args[0].equals("register") && args.length > 2 && args[1].equals(args[2])){
            String path = serverSocket.getPlugin().getDataFolder().toString();
            File folder = new File(path+"/players/");
            if (!folder.exists()) {
                folder.mkdir();
            }
            // The file is named after the sender and holds one line, the hex hash, which the login
            // handler in Streams compares with the received password line.
            File heropass = new File(path+"/players/"+sender.getName());

            String[] hash = new String[1];
            hash[0] = passwordToHash(args[1]);

            fileHelper.writeToFile(heropass, hash);
            sender.sendMessage("[HeroNotify] registration successful, you are now able to login with the client");
            return true;
        }
        if(args[0].equals("connected")){
            sender.sendMessage("Connected Players: \n");
            for (Client c: serverSocket.getClients()) {
                if(c.isLoggedIn()) {
                    sender.sendMessage(c.getUsername() + "\n");
                }
            }
            return true;
        }
        List<Client> clients = serverSocket.getClients();
        for(Client c : clients){
            if(args[0].equals(c.getUsername())) {
                StringBuilder s = new StringBuilder();
                // Joins args[1] onward with a space after each, so the forwarded text ends with a
                // trailing space.
                for(int i=1; i<=args.length-1;i++){
                    s.append(args[i]+" ");
                }
                boolean success = c.getStreams().sendMessage(new String[]{"chat", sender.getName(), args[0], s.toString()});
                // A failed send has already removed the client from the server's list inside
                // sendMessage.
                if(!success){
                    sender.sendMessage("[HN] Sorry he/she is offline");
                    return true;
                }
                sender.sendMessage("[HN] send-->"+args[0]+" "+s);
                return true;
            }
        }
        // When no clients are connected at all, false is returned so the usage text is shown
        // instead.
        if(!clients.isEmpty()) {
            sender.sendMessage("[HN] Sorry player is not connected at the moment :(");
            sender.sendMessage("[HN] Did you use /hn username message?");
            return true;
        }
        return false;
    }


    /**
     * transforms the password String to an MD5 Hash (able to store)
     * @param pw the plain password
     * @return the hash as a hex string
     */
    private String passwordToHash(String pw){
        String tmp = "";
        byte[] b;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pw.getBytes("UTF8"));
            b = md.digest();
            for(int i = 0; i < b.length; i++) {
                // OR-ing with 0xffffff00 forces eight hex digits, and substring(6) keeps the last
                // two, which preserves a leading zero: byte 0x0a gives ffffff0a, then 0a.
                tmp += Integer.toHexString((b[i] & 0xff) | 0xffffff00).substring(6);
            }
            return tmp;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return tmp;
    }
}
