/*
 * Mutable stats for one rod: level, XP, catch count and an upgrade level for each path. Setters
 * clamp values so the level stays at least 1 and everything else at least 0. applyUpgrade bundles
 * a level-up, an XP spend and a path increment.
 */
package com.evlaza.fishingevolution.model;

import java.util.EnumMap;
import java.util.Map;

public class RodStats {
    private int level;
    private int xp;
    private int fishCaught;
    /**
     * The constructor fills this map with every path at 0, so upgradeLevel's default is only a
     * fallback.
     */
    private final Map<UpgradePath, Integer> upgrades = new EnumMap<>(UpgradePath.class);

    public RodStats() {
        this.level = 1;
        for (UpgradePath path : UpgradePath.values()) {
            upgrades.put(path, 0);
        }
    }

    public int level() {
        return level;
    }

    public void level(int level) {
        this.level = Math.max(1, level);
    }

    public int xp() {
        return xp;
    }

    public void xp(int xp) {
        this.xp = Math.max(0, xp);
    }

    public int fishCaught() {
        return fishCaught;
    }

    public void fishCaught(int fishCaught) {
        this.fishCaught = Math.max(0, fishCaught);
    }

    public int upgradeLevel(UpgradePath path) {
        return upgrades.getOrDefault(path, 0);
    }

    public void upgradeLevel(UpgradePath path, int level) {
        upgrades.put(path, Math.max(0, level));
    }

    /**
     * Negative amounts add nothing.
     */
    public void addXp(int amount) {
        xp(this.xp + Math.max(0, amount));
    }

    public void addFishCaught() {
        fishCaught(this.fishCaught + 1);
    }

    /**
     * The cost is subtracted, but XP is clamped at zero. For example, 30 xp with a cost of 50
     * leaves 0, while the level and path still rise.
     */
    public void applyUpgrade(UpgradePath path, int cost) {
        level(this.level + 1);
        xp(this.xp - Math.max(0, cost));
        upgradeLevel(path, upgradeLevel(path) + 1);
    }
}
