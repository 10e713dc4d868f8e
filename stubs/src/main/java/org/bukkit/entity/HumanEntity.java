// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A human with an inventory, a cursor and at most one open view. */
public class HumanEntity extends Entity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;
    private ItemStack cursor;

    protected HumanEntity(String name, Location location, UUID uuid) {
        super(location, uuid);
        this.name = name;
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return openView; }
    public ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item; }

    /** Opens the inventory, closing the view open before. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(top, this, top.title());
        return openView;
    }

    /** Fires InventoryCloseEvent for the open view, then closes it. */
    public void closeInventory() {
        if (openView == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openView));
        openView = null;
    }
}
