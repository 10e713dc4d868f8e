// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.enchantments;

public enum Enchantment {
    LURE(3), LUCK_OF_THE_SEA(3);

    private final int maxLevel;

    Enchantment(int maxLevel) { this.maxLevel = maxLevel; }

    public int getMaxLevel() { return maxLevel; }
}
