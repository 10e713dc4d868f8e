/*
 * Exposes rod statistics to PlaceholderAPI under the "fishingevolution" identifier, reading them
 * through the plugin's rod service from the item in the player's main hand. Each request reads the
 * stats fresh, so the values follow whatever item is held.
 */
package com.evlaza.fishingevolution.hook;

import com.evlaza.fishingevolution.FishingEvolutionPlugin;
import com.evlaza.fishingevolution.model.RodStats;
import com.evlaza.fishingevolution.model.UpgradePath;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class FishingPlaceholderExpansion extends PlaceholderExpansion {
    private final FishingEvolutionPlugin plugin;

    public FishingPlaceholderExpansion(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "fishingevolution";
    }

    @Override
    public String getAuthor() {
        return "Anglerworks";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // A missing player gets an empty string, not a number.
        if (player == null) {
            return "";
        }

        ItemStack rod = player.getInventory().getItemInMainHand();
        // A non-rod in hand yields "0" for every key, including unknown keys and "progress". A
        // missing player gets an empty string instead.
        if (!plugin.rodService().isRod(rod)) {
            return "0";
        }

        RodStats stats = plugin.rodService().readStats(rod);
        // Keys match case-insensitively. For example, "Progress" with 40 xp and a requirement of
        // 100 renders "40/100". Unknown keys render empty.
        return switch (params.toLowerCase()) {
            case "level" -> String.valueOf(stats.level());
            case "xp" -> String.valueOf(stats.xp());
            case "required_xp" -> String.valueOf(plugin.rodService().requiredXp(stats));
            case "progress" -> stats.xp() + "/" + plugin.rodService().requiredXp(stats);
            case "fish_caught" -> String.valueOf(stats.fishCaught());
            case "bait_level" -> String.valueOf(stats.upgradeLevel(UpgradePath.BAIT));
            case "food_level" -> String.valueOf(stats.upgradeLevel(UpgradePath.FOOD));
            case "treasure_level" -> String.valueOf(stats.upgradeLevel(UpgradePath.TREASURE));
            case "mastery_level" -> String.valueOf(stats.upgradeLevel(UpgradePath.MASTERY));
            default -> "";
        };
    }
}
