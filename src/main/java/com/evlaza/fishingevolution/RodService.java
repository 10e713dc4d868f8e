/*
 * Stores a rod's progress on the item itself in its persistent data container, under
 * plugin-namespaced keys built once in the constructor. readStats and saveStats convert between
 * that container and a RodStats object. saveStats also tags the item as a rod and rebuilds its
 * name, lore, glow, custom model data and unbreakable flag from config on every save. Owned
 * templates are kept as one comma-separated string of material names. requiredXp derives upgrade
 * costs from a linear formula and supplies the placeholders used in the lore.
 */
package com.evlaza.fishingevolution;

import com.evlaza.fishingevolution.model.RodStats;
import com.evlaza.fishingevolution.model.UpgradePath;
import com.evlaza.fishingevolution.util.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class RodService {
    private final FishingEvolutionPlugin plugin;
    private final NamespacedKey keyRod;
    private final NamespacedKey keyLevel;
    private final NamespacedKey keyXp;
    private final NamespacedKey keyFishCaught;
    private final NamespacedKey keyTemplates;
    /**
     * Filled in the constructor for every UpgradePath under the path key plus "_level", so lookups
     * in readStats and saveStats always find a key.
     */
    private final Map<UpgradePath, NamespacedKey> upgradeKeys = new HashMap<>();

    public RodService(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
        this.keyRod = new NamespacedKey(plugin, "upgradeable_rod");
        this.keyLevel = new NamespacedKey(plugin, "rod_level");
        this.keyXp = new NamespacedKey(plugin, "rod_xp");
        this.keyFishCaught = new NamespacedKey(plugin, "fish_caught");
        this.keyTemplates = new NamespacedKey(plugin, "templates");
        for (UpgradePath path : UpgradePath.values()) {
            upgradeKeys.put(path, new NamespacedKey(plugin, path.key() + "_level"));
        }
    }

    /**
     * Items that are not rods report false. The check is an exact name match against the
     * comma-split list.
     */
    public boolean hasTemplate(ItemStack item, Material template) {
        if (!isRod(item)) {
            return false;
        }
        String raw = item.getItemMeta().getPersistentDataContainer().get(keyTemplates, PersistentDataType.STRING);
        return raw != null && List.of(raw.split(",")).contains(template.name());
    }

    /**
     * Bukkit's getItemMeta returns a copy, so the edited meta must be set back on the item. A
     * blank value starts an empty list, because splitting "" would leave an empty entry and
     * produce ",NAME". A name that is already present is not added twice.
     */
    public void markTemplate(ItemStack item, Material template) {
        if (!isRod(item)) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }
        PersistentDataContainer data = meta.getPersistentDataContainer();
        String raw = data.get(keyTemplates, PersistentDataType.STRING);
        List<String> templates = raw == null || raw.isBlank() ? new ArrayList<>() : new ArrayList<>(List.of(raw.split(",")));
        if (!templates.contains(template.name())) {
            templates.add(template.name());
        }
        data.set(keyTemplates, PersistentDataType.STRING, String.join(",", templates));
        item.setItemMeta(meta);
    }

    /**
     * An unknown configured material falls back to FISHING_ROD. Saving a fresh RodStats is what
     * tags the item as a rod.
     */
    public ItemStack createRod() {
        Material material = Material.matchMaterial(plugin.getConfig().getString("rod.material", "FISHING_ROD"));
        ItemStack item = new ItemStack(material == null ? Material.FISHING_ROD : material);
        saveStats(item, new RodStats());
        return item;
    }

    /**
     * A rod is recognised only by the byte marker in its data, not by its material or name.
     */
    public boolean isRod(ItemStack item) {
        if (item == null || item.getType() == Material.AIR || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.getPersistentDataContainer().has(keyRod, PersistentDataType.BYTE);
    }

    /**
     * Items that are not rods get a fresh RodStats. Missing keys fall back to level 1 and zero for
     * XP, fish caught and every upgrade.
     */
    public RodStats readStats(ItemStack item) {
        RodStats stats = new RodStats();
        if (!isRod(item)) {
            return stats;
        }
        PersistentDataContainer data = item.getItemMeta().getPersistentDataContainer();
        stats.level(getInt(data, keyLevel, 1));
        stats.xp(getInt(data, keyXp, 0));
        stats.fishCaught(getInt(data, keyFishCaught, 0));
        for (UpgradePath path : UpgradePath.values()) {
            stats.upgradeLevel(path, getInt(data, upgradeKeys.get(path), 0));
        }
        return stats;
    }

    /**
     * Does not require an existing rod marker; it writes one, so saving any non-air item with meta
     * makes it a rod.
     */
    public void saveStats(ItemStack item, RodStats stats) {
        if (item == null || item.getType() == Material.AIR) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }
        PersistentDataContainer data = meta.getPersistentDataContainer();
        data.set(keyRod, PersistentDataType.BYTE, (byte) 1);
        data.set(keyLevel, PersistentDataType.INTEGER, stats.level());
        data.set(keyXp, PersistentDataType.INTEGER, stats.xp());
        data.set(keyFishCaught, PersistentDataType.INTEGER, stats.fishCaught());
        for (UpgradePath path : UpgradePath.values()) {
            data.set(upgradeKeys.get(path), PersistentDataType.INTEGER, stats.upgradeLevel(path));
        }

        // The name and lore are rebuilt from the current stats, so the lore placeholders stay in
        // step with the stored values.
        meta.setDisplayName(Text.color(displayName(stats)));
        int customModelData = plugin.getConfig().getInt("rod.custom-model-data", 0);
        if (customModelData > 0) {
            meta.setCustomModelData(customModelData);
        }
        if (plugin.getConfig().getBoolean("rod.glow", true)) {
            // Enchant levels are clamped to 255 and added beyond vanilla limits. HIDE_ENCHANTS
            // keeps the glow without showing the enchant list.
            int lure = plugin.getConfig().getInt("rod.default-enchants.lure", 1);
            int luck = plugin.getConfig().getInt("rod.default-enchants.luck-of-the-sea", 1);
            if (lure > 0) meta.addEnchant(Enchantment.LURE, Math.min(255, lure), true);
            if (luck > 0) meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, Math.min(255, luck), true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        meta.setUnbreakable(plugin.getConfig().getBoolean("rod.unbreakable", true));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE);
        meta.setLore(Text.color(Text.apply(plugin.getConfig().getStringList("rod.lore"), placeholders(stats))));
        item.setItemMeta(meta);
    }

    /**
     * Returns the cheapest next upgrade among paths still below max level. Example: with base 100
     * and increase 100, BAIT at 2 and the others at 0, the result is 100. When every path is maxed
     * at 25, it falls back to 100 + 25*100 = 2600.
     */
    public int requiredXp(RodStats stats) {
        int required = Integer.MAX_VALUE;
        int maxLevel = plugin.xpConfig().getInt("upgrades.max-level-per-path", 25);
        for (UpgradePath path : UpgradePath.values()) {
            if (stats.upgradeLevel(path) < maxLevel) {
                required = Math.min(required, requiredXp(stats, path));
            }
        }
        return required == Integer.MAX_VALUE ? requiredXpForLevel(maxLevel) : required;
    }

    public int requiredXp(RodStats stats, UpgradePath path) {
        return requiredXpForLevel(stats.upgradeLevel(path));
    }

    /**
     * The cost is base + level * increase, with negative levels treated as 0. The result is at
     * least 1, so the percent division in placeholders cannot divide by zero.
     */
    private int requiredXpForLevel(int upgradeLevel) {
        int base = plugin.xpConfig().getInt("xp.base-required", 100);
        int increase = plugin.xpConfig().getInt("xp.required-increase-per-level", 100);
        return Math.max(1, base + Math.max(0, upgradeLevel) * increase);
    }

    /**
     * progress_percent is clamped to 100. Example: 150 XP against a requirement of 100 computes
     * 150 and shows 100.
     */
    public Map<String, String> placeholders(RodStats stats) {
        Map<String, String> values = new HashMap<>();
        int required = requiredXp(stats);
        values.put("level", String.valueOf(stats.level()));
        values.put("xp", String.valueOf(stats.xp()));
        values.put("required_xp", String.valueOf(required));
        values.put("fish_caught", String.valueOf(stats.fishCaught()));
        values.put("bait_level", String.valueOf(stats.upgradeLevel(UpgradePath.BAIT)));
        values.put("food_level", String.valueOf(stats.upgradeLevel(UpgradePath.FOOD)));
        values.put("treasure_level", String.valueOf(stats.upgradeLevel(UpgradePath.TREASURE)));
        values.put("mastery_level", String.valueOf(stats.upgradeLevel(UpgradePath.MASTERY)));
        values.put("bait_required_xp", String.valueOf(requiredXp(stats, UpgradePath.BAIT)));
        values.put("food_required_xp", String.valueOf(requiredXp(stats, UpgradePath.FOOD)));
        values.put("treasure_required_xp", String.valueOf(requiredXp(stats, UpgradePath.TREASURE)));
        values.put("mastery_required_xp", String.valueOf(requiredXp(stats, UpgradePath.MASTERY)));
        values.put("progress", stats.xp() + "/" + required);
        values.put("progress_percent", String.valueOf(Math.min(100, stats.xp() * 100 / required)));
        return values;
    }

    /**
     * The rod counts as basic only while its level is at most 1 and every upgrade path is still at
     * 0.
     */
    private String displayName(RodStats stats) {
        boolean isBasic = stats.level() <= 1;
        for (UpgradePath path : UpgradePath.values()) {
            if (stats.upgradeLevel(path) > 0) {
                isBasic = false;
                break;
            }
        }

        if (isBasic) {
            return plugin.getConfig().getString("basic-rod.name", "&fBasic Fishing Rod");
        }

        return plugin.getConfig().getString("rod.name", "▲ ᴜᴘɢʀᴀᴅᴇᴀʙʟᴇ ꜰɪꜱʜɪɴɢ ʀᴏᴅ ▲");
    }

    /**
     * Returns the fallback when the key is absent.
     */
    private int getInt(PersistentDataContainer data, NamespacedKey key, int fallback) {
        Integer value = data.get(key, PersistentDataType.INTEGER);
        return value == null ? fallback : value;
    }
}
