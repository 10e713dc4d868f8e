// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/** 36 slots, 0-8 the hotbar. */
public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory() { super(InventoryType.PLAYER, 36, "Inventory"); }

    /** The very stack in the held slot (edits change the inventory), or AIR. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public int getHeldItemSlot() { return heldSlot; }
    public void setHeldItemSlot(int slot) { heldSlot = slot; }
}
