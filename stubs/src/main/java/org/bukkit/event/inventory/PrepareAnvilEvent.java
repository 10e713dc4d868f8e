// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** The anvil's result (slot 2) is being worked out. */
public class PrepareAnvilEvent extends InventoryEvent {
    public PrepareAnvilEvent(InventoryView view) { super(view); }

    @Override public AnvilInventory getInventory() { return (AnvilInventory) super.getInventory(); }
    public ItemStack getResult() { return getInventory().getItem(2); }
    public void setResult(ItemStack result) { getInventory().setItem(2, result); }
}
