// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends InventoryEvent implements Cancellable {
    private final Recipe recipe;

    public CraftItemEvent(InventoryView view, Recipe recipe) {
        super(view);
        this.recipe = recipe;
    }

    @Override public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }
    public Recipe getRecipe() { return recipe; }
}
