// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/** Slots holding the very stacks put in them; AIR is kept as an empty slot. */
public class Inventory {
    private final InventoryType type;
    private final ItemStack[] contents;
    private final String title;

    public Inventory(int size, String title) { this(InventoryType.CHEST, size, title); }

    public Inventory(InventoryType type, int size, String title) {
        this.type = type;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public InventoryType getType() { return type; }
    public int getSize() { return contents.length; }
    public String title() { return title; }
    public ItemStack getItem(int slot) { return contents[slot]; }
    public void setItem(int slot, ItemStack item) { contents[slot] = item == null || item.getType() == Material.AIR ? null : item; }

    /** Fills alike stacks up to their stack size, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            int max = items[i].getType().getMaxStackSize();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < contents.length && left > 0; slot++) {
                    ItemStack stack = contents[slot];
                    if (pass == 0 ? stack == null || !stack.isSimilar(items[i]) : stack != null) continue;
                    if (stack == null) {
                        stack = items[i].clone();
                        stack.setAmount(0);
                        contents[slot] = stack;
                    }
                    int moved = Math.min(left, max - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    left -= moved;
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }
}
