// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.event;

public interface Listener {}
