// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
