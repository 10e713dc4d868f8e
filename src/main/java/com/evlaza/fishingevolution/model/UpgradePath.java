/*
 * Defines four upgrade paths, each with a lowercase key for lookups and a capitalised display name
 * for messages.
 */
package com.evlaza.fishingevolution.model;

import java.util.Locale;

public enum UpgradePath {
    BAIT("bait", "Bait"),
    FOOD("food", "Food"),
    TREASURE("treasure", "Treasure"),
    MASTERY("mastery", "Mastery");

    private final String key;
    private final String displayName;

    UpgradePath(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String key() {
        return key;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Matching is case-insensitive under the root locale. Unknown keys return null, and a null key
     * throws NullPointerException.
     */
    public static UpgradePath fromKey(String key) {
        String normalized = key.toLowerCase(Locale.ROOT);
        for (UpgradePath path : values()) {
            if (path.key.equals(normalized)) {
                return path;
            }
        }
        return null;
    }
}
