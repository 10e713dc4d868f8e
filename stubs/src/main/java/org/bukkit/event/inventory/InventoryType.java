// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), PLAYER(36), ENCHANTING(2), GRINDSTONE(3), ANVIL(3), WORKBENCH(10);

    private final int defaultSize;

    InventoryType(int defaultSize) { this.defaultSize = defaultSize; }

    public int getDefaultSize() { return defaultSize; }
}
