/*
 * Builds the rod-upgrade chest menu and lets click handling map a clicked item back to an upgrade
 * path. open() fills every slot with a filler pane, then places one icon per UpgradePath at the
 * slot set in the GUI config. Each icon stores its path key in persistent data under
 * keyUpgradePath, and pathFrom reads it back. isGui recognises the menu by comparing its colored
 * title.
 */
package com.evlaza.fishingevolution;

import com.evlaza.fishingevolution.model.RodStats;
import com.evlaza.fishingevolution.model.UpgradePath;
import com.evlaza.fishingevolution.util.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class UpgradeGui {
    private final FishingEvolutionPlugin plugin;
    /**
     * Namespaced to this plugin; icon() writes it and pathFrom() reads it, so both sides rely on
     * this one key.
     */
    private final NamespacedKey keyUpgradePath;

    public UpgradeGui(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
        this.keyUpgradePath = new NamespacedKey(plugin, "gui_upgrade_path");
    }

    public void open(Player player, ItemStack rod) {
        RodStats stats = plugin.rodService().readStats(rod);
        int size = plugin.guiConfig().getInt("gui.size", 27);
        Inventory inventory = Bukkit.createInventory(player, size, Text.color(plugin.guiConfig().getString("gui.title", "&8Fishing Rod Upgrades")));
        fill(inventory);
        // Icons are placed after fill() so they overwrite the filler in their configured slots;
        // two paths sharing a slot leave only the later one visible.
        for (UpgradePath path : UpgradePath.values()) inventory.setItem(plugin.guiConfig().getInt("upgrades." + path.key() + ".slot"), icon(path, stats));
        player.openInventory(inventory);
    }

    public boolean isGui(String title) {
        // Matches only when the colored configured title equals the given title exactly, so
        // changing gui.title changes which open views count as this menu.
        return Text.color(plugin.guiConfig().getString("gui.title", "&8Fishing Rod Upgrades")).equals(title);
    }

    public UpgradePath pathFrom(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        String key = item.getItemMeta().getPersistentDataContainer().get(keyUpgradePath, PersistentDataType.STRING);
        // Returns null for items without meta or without the tag, such as filler panes; otherwise
        // returns whatever fromKey yields for the stored key.
        return key == null ? null : UpgradePath.fromKey(key);
    }

    private void fill(Inventory inventory) {
        Material filler = Material.matchMaterial(plugin.guiConfig().getString("gui.filler-material", "BLACK_STAINED_GLASS_PANE"));
        // An unknown filler material leaves every slot empty apart from the icons.
        if (filler == null) return;
        ItemStack item = new ItemStack(filler);
        ItemMeta meta = item.getItemMeta();
        // A single-space name hides the default item name on hover.
        if (meta != null) { meta.setDisplayName(" "); item.setItemMeta(meta); }
        for (int i = 0; i < inventory.getSize(); i++) inventory.setItem(i, item);
    }

    private ItemStack icon(UpgradePath path, RodStats stats) {
        String base = "upgrades." + path.key();
        Material material = Material.matchMaterial(plugin.guiConfig().getString(base + ".material", "STONE"));
        ItemStack item = new ItemStack(material == null ? Material.STONE : material);
        ItemMeta meta = item.getItemMeta();
        // Items without meta get no path tag, so pathFrom returns null for them.
        if (meta == null) return item;
        int required = plugin.rodService().requiredXp(stats, path);
        int currentLevel = stats.upgradeLevel(path);
        boolean ready = stats.xp() >= required;
        Map<String, String> replacements = plugin.rodService().placeholders(stats);
        // Entries are added to the map returned by placeholders(), so that map must be mutable.
        replacements.put("required_xp", String.valueOf(required));
        replacements.put("progress", stats.xp() + "/" + required);
        // Integer percent capped at 100: 150 of 200 XP gives 75, and 300 of 200 gives 150, which
        // is capped to 100.
        replacements.put("progress_percent", String.valueOf(Math.min(100, (stats.xp() * 100) / required)));
        replacements.put("upgrade", path.displayName());
        replacements.put("upgrade_level", String.valueOf(currentLevel));
        // Bonus, food and chance values are computed for every icon from that icon's path level,
        // whichever path it shows; chance is 0 except for TREASURE and MASTERY.
        replacements.put("bonus", String.valueOf(currentLevel * plugin.xpConfig().getInt("upgrades.bait.xp-bonus-percent-per-level", 5)));
        replacements.put("food_restore", String.valueOf(currentLevel * plugin.xpConfig().getInt("upgrades.food.hunger-per-level", 1)));
        replacements.put("chance", String.valueOf(currentLevel * chancePerLevel(path)));
        meta.setDisplayName(Text.color(Text.apply(plugin.guiConfig().getString(base + ".name", path.displayName()), replacements)));
        List<String> lore = new ArrayList<>(Text.apply(plugin.guiConfig().getStringList(base + ".description"), replacements));
        // Lore order is the description lines, then the current level line, then ready-lore when
        // XP reaches the requirement or locked-lore otherwise. Placeholders and colors are applied
        // to the whole list afterwards.
        lore.add("&7Current Level: &f" + currentLevel);
        lore.addAll(plugin.guiConfig().getStringList(ready ? "gui.ready-lore" : "gui.locked-lore"));
        meta.setLore(Text.color(Text.apply(lore, replacements)));
        meta.getPersistentDataContainer().set(keyUpgradePath, PersistentDataType.STRING, path.key());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Per-level chance percent read from the XP config, defaulting to 2 for TREASURE and 3 for
     * MASTERY.
     */
    private int chancePerLevel(UpgradePath path) {
        if (path == UpgradePath.TREASURE) return plugin.xpConfig().getInt("upgrades.treasure.chance-percent-per-level", 2);
        if (path == UpgradePath.MASTERY) return plugin.xpConfig().getInt("upgrades.mastery.critical-chance-percent-per-level", 3);
        return 0;
    }
}
