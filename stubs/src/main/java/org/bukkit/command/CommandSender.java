// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.command;

public interface CommandSender {
    String getName();
    void sendMessage(String message);
    boolean hasPermission(String permission);
    boolean isOp();
}
