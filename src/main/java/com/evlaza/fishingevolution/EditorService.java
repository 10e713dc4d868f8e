/*
 * Lets a player mark two corners with a tagged stick and turns the box between them into a
 * circular fishing area. toggle adds or removes the player's Selection and the selector item.
 * setPosition stores a corner; once both corners exist, prepare scans the box for water and stores
 * a pending center and radius. confirm saves that pending area through the data service and
 * restarts the particle outline. Setting either corner clears the pending area, so confirm never
 * saves a scan of an older box.
 */
package com.evlaza.fishingevolution;

import com.evlaza.fishingevolution.util.Text;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class EditorService {
    private final FishingEvolutionPlugin plugin;
    private final NamespacedKey selectorKey;
    /**
     * Keyed by player UUID; having an entry is what makes enabled return true.
     */
    private final Map<UUID, Selection> selections = new HashMap<>();

    public EditorService(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
        this.selectorKey = new NamespacedKey(plugin, "area_selector");
    }

    /**
     * Returns the new state: true when editor mode was just turned on.
     */
    public boolean toggle(Player player) {
        if (selections.containsKey(player.getUniqueId())) {
            selections.remove(player.getUniqueId());
            // Clears every tagged stick from the inventory, not just one.
            removeSelector(player);
            plugin.messages().send(player, "editor-disabled");
            return false;
        }

        selections.put(player.getUniqueId(), new Selection());
        player.getInventory().addItem(selector());
        plugin.messages().send(player, "editor-enabled");
        return true;
    }

    public boolean enabled(Player player) { return selections.containsKey(player.getUniqueId()); }

    public boolean isSelector(ItemStack item) {
        // The stick is identified by its byte tag under selectorKey, not by its name, so an
        // untagged stick with the same name is not a selector.
        if (item == null || item.getType() != Material.STICK || !item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(selectorKey, PersistentDataType.BYTE);
    }

    public void setPosition(Player player, Location location, boolean first) {
        // This creates a Selection when none exists, which also makes enabled report true for that
        // player.
        Selection selection = selections.computeIfAbsent(player.getUniqueId(), ignored -> new Selection());
        if (first) {
            selection.pos1 = location.clone();
            selection.pending = null;
            plugin.messages().send(player, "editor-pos1", coords(location));
        } else {
            selection.pos2 = location.clone();
            selection.pending = null;
            plugin.messages().send(player, "editor-pos2", coords(location));
        }

        // Runs on every corner change once both corners are set, so moving either corner rescans
        // the box.
        if (selection.ready()) prepare(player, selection);
    }

    public void confirm(Player player) {
        Selection selection = selections.get(player.getUniqueId());
        if (selection == null || !selection.ready()) {
            plugin.messages().send(player, "editor-confirm-missing");
            return;
        }

        if (selection.pending == null) {
            prepare(player, selection);
            // If prepare failed (different worlds, no water or box too large), it has already sent
            // its message, so confirm stops without saving.
            if (selection.pending == null) return;
        }

        PendingArea pending = selection.pending;
        plugin.dataService().setArea(pending.center, pending.radius);
        plugin.fishingAreaService().startParticles();
        plugin.messages().send(player, "editor-area-saved", Map.of(
                "world", pending.center.getWorld().getName(),
                "x", String.valueOf(pending.center.getBlockX()),
                "y", String.valueOf(pending.center.getBlockY()),
                "z", String.valueOf(pending.center.getBlockZ()),
                "radius", String.format("%.1f", pending.radius)
        ));
    }

    public void removeSelector(Player player) {
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (isSelector(item)) player.getInventory().setItem(slot, null);
        }
    }

    private void prepare(Player player, Selection selection) {
        // Worlds are checked first because the scan reads blocks only from pos1's world.
        if (!selection.pos1.getWorld().equals(selection.pos2.getWorld())) {
            plugin.messages().send(player, "editor-world-mismatch");
            return;
        }

        PendingArea pending = detectWaterArea(selection.pos1, selection.pos2);
        // Null covers both a box with no water and a box over the scan limit, and both report
        // editor-no-water.
        if (pending == null) {
            plugin.messages().send(player, "editor-no-water");
            return;
        }

        selection.pending = pending;
        plugin.messages().send(player, "editor-ready-confirm", Map.of(
                "world", pending.center.getWorld().getName(),
                "x", String.valueOf(pending.center.getBlockX()),
                "y", String.valueOf(pending.center.getBlockY()),
                "z", String.valueOf(pending.center.getBlockZ()),
                "radius", String.format("%.1f", pending.radius)
        ));
    }

    private PendingArea detectWaterArea(Location a, Location b) {
        World world = a.getWorld();
        int minX = Math.min(a.getBlockX(), b.getBlockX());
        int maxX = Math.max(a.getBlockX(), b.getBlockX());
        int minY = Math.min(a.getBlockY(), b.getBlockY());
        int maxY = Math.max(a.getBlockY(), b.getBlockY());
        int minZ = Math.min(a.getBlockZ(), b.getBlockZ());
        int maxZ = Math.max(a.getBlockZ(), b.getBlockZ());
        // The cast to long before multiplying avoids int overflow; corners (0,60,0) and (9,64,19)
        // give 10 × 5 × 20 = 1000 blocks.
        long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        long limit = plugin.getConfig().getLong("fishing-area.editor-max-scan-blocks", 100000);
        if (volume > limit) return null;

        // These sentinels are replaced by the first water block found and are only read when
        // waterCount is above 0.
        int waterMinX = Integer.MAX_VALUE;
        int waterMaxX = Integer.MIN_VALUE;
        int waterMinZ = Integer.MAX_VALUE;
        int waterMaxZ = Integer.MIN_VALUE;
        int highestWaterY = Integer.MIN_VALUE;
        int waterCount = 0;

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (world.getBlockAt(x, y, z).getType() != Material.WATER) continue;
                    waterCount++;
                    waterMinX = Math.min(waterMinX, x);
                    waterMaxX = Math.max(waterMaxX, x);
                    waterMinZ = Math.min(waterMinZ, z);
                    waterMaxZ = Math.max(waterMaxZ, z);
                    highestWaterY = Math.max(highestWaterY, y);
                }
            }
        }

        if (waterCount == 0) return null;
        // Center is the middle of the water's X and Z extent plus 0.5, just above the top water
        // block; water spanning X 10..19 and Z 0..5 with top y 62 gives (15.0, 62.15, 3.0).
        Location center = new Location(world, (waterMinX + waterMaxX) / 2.0 + 0.5, highestWaterY + 0.15, (waterMinZ + waterMaxZ) / 2.0 + 0.5);
        // Radius is half the larger span; in that example the X span is 10 and the Z span is 6,
        // giving 5.0.
        double radius = Math.max(waterMaxX - waterMinX + 1, waterMaxZ - waterMinZ + 1) / 2.0;
        // A single water block gives a radius of 0.5, which is raised to the minimum of 1.
        return new PendingArea(center, Math.max(1, radius));
    }

    private ItemStack selector() {
        ItemStack item = new ItemStack(Material.STICK);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(Text.color("&6Fishing Area Selector"));
            meta.setLore(Text.color(List.of("&7Left click block: &fSet Pos 1", "&7Right click block: &fSet Pos 2", "&7Run &f/fish editor &7again to turn off.")));
            // This tag is exactly what isSelector checks.
            meta.getPersistentDataContainer().set(selectorKey, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    private Map<String, String> coords(Location location) {
        return Map.of(
                "world", location.getWorld().getName(),
                "x", String.valueOf(location.getBlockX()),
                "y", String.valueOf(location.getBlockY()),
                "z", String.valueOf(location.getBlockZ())
        );
    }

    /**
     * Per-player editing state; pending only holds a scan of the current pos1/pos2 pair.
     */
    private static class Selection {
        private Location pos1;
        private Location pos2;
        private PendingArea pending;

        private boolean ready() { return pos1 != null && pos2 != null; }
    }

    private record PendingArea(Location center, double radius) {}
}
