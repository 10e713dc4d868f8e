// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public record Block(World world, int x, int y, int z) {
    public Material getType() { return world.blockType(x, y, z); }
    public void setType(Material type) { world.setBlockType(x, y, z, type); }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, x, y, z); }
}
