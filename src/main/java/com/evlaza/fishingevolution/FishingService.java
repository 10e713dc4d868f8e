/*
 * Turns a caught fish into rod progress and side rewards. applyCatch reads the rod's stats through
 * the rod service and computes XP from a per-fish base, a bait bonus and a possible critical
 * double. It writes the stats back onto the rod, then runs the food, treasure and mastery-template
 * rewards and records the catch with the competition service before messaging the player.
 * randomFish and giveTemplate both turn a config section into a weighted map and share
 * pickWeighted, while roll turns an integer percent into a random yes or no.
 */
package com.evlaza.fishingevolution;

import com.evlaza.fishingevolution.model.RodStats;
import com.evlaza.fishingevolution.model.UpgradePath;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class FishingService {
    private final FishingEvolutionPlugin plugin;

    public FishingService(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns the XP awarded for this catch. Unknown fish use a base of 10. Example: base 10 and
     * bait level 2 at the default 5% per level give baitBonus 10, so xp is 10 + floorDiv(100, 100)
     * = 11, and a critical roll makes it 22.
     */
    public int applyCatch(Player player, ItemStack rod, Material fishMaterial) {
        RodStats stats = plugin.rodService().readStats(rod);
        int baseXp = plugin.xpConfig().getInt("xp.fish." + fishMaterial.name(), 10);
        int baitBonus = stats.upgradeLevel(UpgradePath.BAIT) * plugin.xpConfig().getInt("upgrades.bait.xp-bonus-percent-per-level", 5);
        // Integer division drops fractions, so with a base of 10 and a 5% bonus, 10*5/100 = 0 and
        // the bait adds nothing until base times bonus reaches 100.
        int xp = baseXp + Math.floorDiv(baseXp * baitBonus, 100);

        // The critical chance is the mastery level times the per-level percent, and roll caps it
        // at 100.
        boolean critical = roll(stats.upgradeLevel(UpgradePath.MASTERY) * plugin.xpConfig().getInt("upgrades.mastery.critical-chance-percent-per-level", 3));
        if (critical) {
            xp *= 2;
        }

        // Stats are updated and saved before the reward steps and the message, so the message
        // shows the new totals.
        stats.addFishCaught();
        stats.addXp(xp);
        plugin.rodService().saveStats(rod, stats);

        applyFood(player, stats);
        applyTreasure(player, rod, stats);
        applyMasteryTemplate(player, rod, stats);
        plugin.competitionService().recordCatch(player);

        // required_xp is the lowest cost among the paths not yet at max level, and the
        // ready-upgrade notice uses the same threshold.
        player.sendMessage(plugin.messages().get("fish-xp", Map.of("xp", String.valueOf(xp), "xp_total", String.valueOf(stats.xp()), "required_xp", String.valueOf(plugin.rodService().requiredXp(stats)))));
        if (stats.xp() >= plugin.rodService().requiredXp(stats)) {
            plugin.messages().send(player, "ready-upgrade");
        }
        return xp;
    }

    /**
     * Uppercases the name before the lookup. Only the four vanilla fish pass; any other material
     * or unknown name gives null, which callers treat as not a fish.
     */
    public Material parseFish(String value) {
        Material material = Material.matchMaterial(value.toUpperCase(Locale.ROOT));
        if (material == Material.COD || material == Material.SALMON || material == Material.TROPICAL_FISH || material == Material.PUFFERFISH) {
            return material;
        }
        return null;
    }

    /**
     * Any weight that is not a positive integer counts as 1 through parseAmount. Two keys that
     * resolve to the same fish, such as cod and COD, collapse into one entry, and the later value
     * wins. If the section is missing or nothing resolves, the result is COD.
     */
    public Material randomFish() {
        Map<String, Object> rawWeights = plugin.xpConfig().getConfigurationSection("xp.fish-only-random-weights") == null
                ? Map.of()
                : plugin.xpConfig().getConfigurationSection("xp.fish-only-random-weights").getValues(false);

        Map<Material, Integer> weightedFish = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : rawWeights.entrySet()) {
            Material fish = parseFish(entry.getKey());
            if (fish == null) {
                continue;
            }
            int weight = Math.max(0, parseAmount(String.valueOf(entry.getValue())));
            if (weight > 0) {
                weightedFish.put(fish, weight);
            }
        }

        Material picked = pickWeighted(weightedFish);
        return picked == null ? Material.COD : picked;
    }

    /**
     * Example: food level 3 with the defaults adds 3 hunger and 1.2 saturation, and each is
     * clamped to the vanilla maximum of 20.
     */
    private void applyFood(Player player, RodStats stats) {
        int foodLevel = stats.upgradeLevel(UpgradePath.FOOD);
        if (foodLevel <= 0) {
            return;
        }
        int food = foodLevel * plugin.xpConfig().getInt("upgrades.food.hunger-per-level", 1);
        float saturation = (float) (foodLevel * plugin.xpConfig().getDouble("upgrades.food.saturation-per-level", 0.4D));
        player.setFoodLevel(Math.min(20, player.getFoodLevel() + food));
        player.setSaturation(Math.min(20.0f, player.getSaturation() + saturation));
    }

    /**
     * The chance is the treasure level times the per-level percent. A reward is "MATERIAL" or
     * "MATERIAL:amount", and the amount is at least 1. While fishing.fish-only is on (the
     * default), only fish or smithing templates are given. addItem returns the stacks that did not
     * fit, and these are dropped at the player's feet.
     */
    private void applyTreasure(Player player, ItemStack rod, RodStats stats) {
        int chance = stats.upgradeLevel(UpgradePath.TREASURE) * plugin.xpConfig().getInt("upgrades.treasure.chance-percent-per-level", 2);
        if (!roll(chance)) {
            return;
        }
        List<String> rewards = plugin.xpConfig().getStringList("upgrades.treasure.rewards");
        if (rewards.isEmpty()) {
            return;
        }
        String reward = rewards.get(ThreadLocalRandom.current().nextInt(rewards.size()));
        String[] parts = reward.split(":");
        Material material = Material.matchMaterial(parts[0]);
        if (material == null) {
            return;
        }
        if (plugin.getConfig().getBoolean("fishing.fish-only", true) && parseFish(material.name()) == null && !isSmithingTemplate(material)) {
            return;
        }
        int amount = parts.length > 1 ? parseAmount(parts[1]) : 1;
        player.getInventory().addItem(new ItemStack(material, amount)).values().forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));
    }

    /**
     * The chance starts at one chanceBase when the unlock level is reached. Example: mastery 4,
     * unlock 2 and base 1 give (4-2+1)*1 = 3%.
     */
    private void applyMasteryTemplate(Player player, ItemStack rod, RodStats stats) {
        if (!plugin.getConfig().getBoolean("templates.drops-enabled", true)) {
            return;
        }
        if (!plugin.xpConfig().getBoolean("upgrades.mastery.templates.enabled", true)) {
            return;
        }

        int masteryLevel = stats.upgradeLevel(UpgradePath.MASTERY);
        int unlockLevel = plugin.xpConfig().getInt("upgrades.mastery.templates.unlock-level", 2);
        if (masteryLevel < unlockLevel) {
            return;
        }

        int chanceBase = plugin.xpConfig().getInt("upgrades.mastery.templates.chance-percent-per-level", 1);
        int effectiveChance = (masteryLevel - unlockLevel + 1) * chanceBase;
        if (!roll(effectiveChance)) {
            return;
        }

        giveTemplate(player, rod);
    }

    /**
     * Material names in the weighted-rewards section that are not recognised are skipped. With
     * duplicate protection on, a template already recorded on the rod is refused with a message.
     * Otherwise it is recorded on the rod's data first and then handed out, or dropped if the
     * inventory is full.
     */
    private void giveTemplate(Player player, ItemStack rod) {
        Map<String, Object> rawWeights = plugin.xpConfig().getConfigurationSection("upgrades.mastery.templates.weighted-rewards") == null
                ? Map.of()
                : plugin.xpConfig().getConfigurationSection("upgrades.mastery.templates.weighted-rewards").getValues(false);

        Map<Material, Integer> weighted = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : rawWeights.entrySet()) {
            Material template = Material.matchMaterial(entry.getKey());
            if (template == null) {
                continue;
            }
            int weight = Math.max(0, parseAmount(String.valueOf(entry.getValue())));
            if (weight > 0) {
                weighted.put(template, weight);
            }
        }

        Material picked = pickWeighted(weighted);
        if (picked == null) {
            return;
        }

        boolean duplicateProtection = plugin.xpConfig().getBoolean("upgrades.mastery.templates.duplicate-protection", true);
        if (duplicateProtection && plugin.rodService().hasTemplate(rod, picked)) {
            plugin.messages().send(player, "treasure-duplicate-blocked", Map.of("template", displayMaterial(picked)));
            return;
        }

        plugin.rodService().markTemplate(rod, picked);
        player.getInventory().addItem(new ItemStack(picked, 1)).values().forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));
        plugin.messages().send(player, "treasure-template", Map.of("template", displayMaterial(picked)));
    }

    /**
     * Walks the map in insertion order, which is config order, subtracting weights from a random r
     * in [0, total). Example: A=3 and B=1 give a total of 4; r=2 gives 2-3 = -1, so A is chosen;
     * r=3 gives 0 after A and -1 after B, so B is chosen. An empty map or a zero total returns
     * null.
     */
    private Material pickWeighted(Map<Material, Integer> weighted) {
        int totalWeight = weighted.values().stream().mapToInt(Integer::intValue).sum();
        if (totalWeight <= 0) {
            return null;
        }
        int r = ThreadLocalRandom.current().nextInt(totalWeight);
        for (Map.Entry<Material, Integer> entry : weighted.entrySet()) {
            r -= entry.getValue();
            if (r < 0) {
                return entry.getKey();
            }
        }
        return new ArrayList<>(weighted.keySet()).get(0);
    }

    /**
     * Example: NETHERITE_UPGRADE_SMITHING_TEMPLATE becomes "Netherite upgrade smithing template".
     */
    private String displayMaterial(Material material) {
        String text = material.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    private boolean isSmithingTemplate(Material material) {
        return material != null && material.name().endsWith("_SMITHING_TEMPLATE");
    }

    /**
     * nextInt(100) yields 0 to 99, so a percent of 3 succeeds on 3 of 100 values. A percent of 100
     * or more always succeeds, and 0 or less never does.
     */
    private boolean roll(int percent) {
        return percent > 0 && ThreadLocalRandom.current().nextInt(100) < Math.min(100, percent);
    }

    /**
     * Non-numeric text, zero and negative values all give 1, while "64" gives 64.
     */
    private int parseAmount(String value) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException ignored) {
            return 1;
        }
    }
}
