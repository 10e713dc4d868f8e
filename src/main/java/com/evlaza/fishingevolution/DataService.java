package com.evlaza.fishingevolution;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps data.yml in the data folder: one fishing area per world under "areas.<world>" and the
 * competition tally under "competition.<uuid>". Every change is saved at once.
 */
public class DataService {
    private final FishingEvolutionPlugin plugin;
    private final File file;
    private FileConfiguration data;

    public DataService(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
    }

    public void reload() {
        data = YamlConfiguration.loadConfiguration(file);
    }

    public void setArea(Location center, double radius) {
        String path = "areas." + center.getWorld().getName();
        data.set(path + ".x", center.getX());
        data.set(path + ".y", center.getY());
        data.set(path + ".z", center.getZ());
        data.set(path + ".radius", radius);
        save();
    }

    /**
     * Returns false when the world had no area.
     */
    public boolean removeArea(World world) {
        if (area(world) == null) return false;
        data.set("areas." + world.getName(), null);
        save();
        return true;
    }

    public FishingArea area(World world) {
        ConfigurationSection section = data.getConfigurationSection("areas." + world.getName());
        if (section == null) return null;
        return new FishingArea(new Location(world, section.getDouble("x"), section.getDouble("y"), section.getDouble("z")), section.getDouble("radius"));
    }

    /**
     * Adds one fish to the player's tally and keeps the latest name.
     */
    public void addCompetitionCatch(UUID uuid, String name) {
        String path = "competition." + uuid;
        data.set(path + ".name", name);
        data.set(path + ".fish", data.getInt(path + ".fish", 0) + 1);
        save();
    }

    /**
     * Most fish first, at most limit entries.
     */
    public List<TopEntry> topCompetition(int limit) {
        ConfigurationSection section = data.getConfigurationSection("competition");
        List<TopEntry> entries = new ArrayList<>();
        if (section == null) return entries;
        for (String key : section.getKeys(false)) {
            entries.add(new TopEntry(UUID.fromString(key), section.getString(key + ".name", key), section.getInt(key + ".fish", 0)));
        }
        entries.sort(Comparator.comparingInt(TopEntry::fish).reversed());
        return entries.subList(0, Math.min(limit, entries.size()));
    }

    public OfflinePlayer offlinePlayer(UUID uuid) {
        return Bukkit.getOfflinePlayer(uuid);
    }

    private void save() {
        try {
            data.save(file);
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not save data.yml: " + exception.getMessage());
        }
    }

    public record FishingArea(Location center, double radius) {
        /**
         * Same world, and a horizontal (x/z) distance from the centre of at most the radius; height
         * is ignored.
         */
        public boolean contains(Location location) {
            if (!center.getWorld().equals(location.getWorld())) return false;
            double dx = location.getX() - center.getX();
            double dz = location.getZ() - center.getZ();
            return dx * dx + dz * dz <= radius * radius;
        }
    }

    public record TopEntry(UUID uuid, String name, int fish) {}
}
