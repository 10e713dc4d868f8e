// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world of blocks (AIR unless set), entities and the particles spawned in it. */
public class World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<String> particles = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Material blockType(int x, int y, int z) { return blocks.getOrDefault(List.of(x, y, z), Material.AIR); }

    public void setBlockType(int x, int y, int z, Material type) {
        if (type == Material.AIR) blocks.remove(List.of(x, y, z));
        else blocks.put(List.of(x, y, z), type);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.ARMOR_STAND ? new ArmorStand(location) : new Entity(location);
        entities.add(entity);
        return entity;
    }

    /**
     * Drops at the exact location, while Bukkit offsets the item slightly at random.
     */
    public Item dropItemNaturally(Location location, ItemStack item) {
        Item entity = new Item(location, item.clone());
        entities.add(entity);
        Server.print(name, "dropped " + item + " at " + location);
        return entity;
    }

    /**
     * Offsets and extra are ignored, and the particle is only recorded and printed, not shown to
     * players as in Bukkit.
     */
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        String line = particle + " x" + count + " at " + location + (data == null ? "" : " " + data);
        particles.add(line);
        Server.print("particle", line);
    }

    public List<Entity> getEntities() { entities.removeIf(Entity::isDead); return new ArrayList<>(entities); }
    public List<String> particles() { return particles; }
}
