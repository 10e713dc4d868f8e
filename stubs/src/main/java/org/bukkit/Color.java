// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit;

public record Color(int red, int green, int blue) {
    public static final Color ORANGE = new Color(255, 165, 0);
}
