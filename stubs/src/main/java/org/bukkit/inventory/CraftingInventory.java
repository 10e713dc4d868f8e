// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** A crafting table: slot 0 is the result. */
public class CraftingInventory extends Inventory {
    public CraftingInventory() { super(InventoryType.WORKBENCH, 10, "Crafting"); }

    public ItemStack getResult() { return getItem(0); }
    public void setResult(ItemStack result) { setItem(0, result); }
}
