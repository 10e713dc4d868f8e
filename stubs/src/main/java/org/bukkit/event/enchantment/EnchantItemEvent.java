// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends InventoryEvent implements Cancellable {
    public EnchantItemEvent(InventoryView view) { super(view); }

    public ItemStack getItem() { return getInventory().getItem(0); }
    public Player getEnchanter() { return (Player) getWhoClicked(); }
}
