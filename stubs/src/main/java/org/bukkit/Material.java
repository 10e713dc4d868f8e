// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit;

import java.util.Locale;

/** The materials the plug-in, its default files and the start use. */
public enum Material {
    AIR, STONE, DIRT, SAND, WATER, STICK, BOWL, LILY_PAD, LEATHER_BOOTS(1), STRING, EMERALD, DIAMOND, NAME_TAG,
    FISHING_ROD(1), COD, SALMON, TROPICAL_FISH, PUFFERFISH, PLAYER_HEAD, BREAD, CHEST, NETHER_STAR, EXPERIENCE_BOTTLE,
    BLACK_STAINED_GLASS_PANE, NETHERITE_UPGRADE_SMITHING_TEMPLATE, SENTRY_ARMOR_TRIM_SMITHING_TEMPLATE,
    COAST_ARMOR_TRIM_SMITHING_TEMPLATE, TIDE_ARMOR_TRIM_SMITHING_TEMPLATE;

    private final int maxStackSize;

    Material() { this(64); }
    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }

    /** Case-insensitive, with or without the "minecraft:" prefix; unknown names give null. */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String key = name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) if (material.name().equals(key)) return material;
        return null;
    }
}
