// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

/** The console: holds every permission and prints what it is sent. */
public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = new ArrayList<>();

    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public boolean isOp() { return true; }

    @Override public void sendMessage(String message) {
        messages.add(message);
        Server.print("console", message);
    }

    public List<String> messages() { return messages; }
}
