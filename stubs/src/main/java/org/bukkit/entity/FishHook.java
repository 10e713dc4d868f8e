// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.Location;

public class FishHook extends Entity {
    public FishHook(Location location) { super(location); }
}
