// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** Two input slots and the result in slot 2. */
public class AnvilInventory extends Inventory {
    public AnvilInventory() { super(InventoryType.ANVIL, 3, "Repair & Name"); }
}
