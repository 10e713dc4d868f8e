/*
 * Runs a chest-style sell screen. open builds an inventory of the configured size with a sell
 * button, and isGui recognises the screen by its colored title. sell pays through the economy
 * service for every priced item outside the button slot and clears those slots. returnItems hands
 * back whatever remains in the screen, dropping what does not fit. The size, title and button slot
 * are read from the GUI config on each call, so all the methods depend on the same config values.
 */
package com.evlaza.fishingevolution;

import com.evlaza.fishingevolution.util.Text;

import java.text.DecimalFormat;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SellGui {
    private final FishingEvolutionPlugin plugin;
    /**
     * Example: 1234.5 formats as "1,234.5" and 12.0 as "12".
     */
    private final DecimalFormat moneyFormat = new DecimalFormat("#,##0.##");

    public SellGui(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        Inventory inventory = Bukkit.createInventory(player, plugin.guiConfig().getInt("sell-gui.size", 54), title());
        inventory.setItem(plugin.guiConfig().getInt("sell-gui.sell-button-slot", 49), sellButton());
        player.openInventory(inventory);
    }

    public boolean isGui(String viewTitle) {
        return title().equals(viewTitle);
    }

    /**
     * Nothing is sold if the economy is unavailable. Each slot is priced as a whole stack through
     * the economy service, and sold counts the item amounts. If nothing has a positive price, no
     * deposit is made. The button is put back after a sale.
     */
    public void sell(Player player, Inventory inventory) {
        if (!plugin.economyService().available()) {
            plugin.messages().send(player, "vault-missing");
            return;
        }

        int sellButtonSlot = plugin.guiConfig().getInt("sell-gui.sell-button-slot", 49);
        double total = 0.0;
        int sold = 0;

        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (slot == sellButtonSlot) {
                continue;
            }
            ItemStack item = inventory.getItem(slot);
            double price = plugin.economyService().price(item);
            // Stacks priced at zero or less stay in the screen.
            if (price <= 0.0) {
                continue;
            }
            total += price;
            sold += item.getAmount();
            inventory.setItem(slot, null);
        }

        if (total <= 0.0) {
            plugin.messages().send(player, "fish-sell-empty");
            return;
        }

        plugin.economyService().deposit(player, total);
        inventory.setItem(sellButtonSlot, sellButton());
        plugin.messages().send(player, "fish-sold", Map.of("amount", String.valueOf(sold), "money", moneyFormat.format(total)));
    }

    /**
     * Skips the button slot and empty slots. Stacks that do not fit in the player's inventory are
     * dropped at their location.
     */
    public void returnItems(Player player, Inventory inventory) {
        int sellButtonSlot = plugin.guiConfig().getInt("sell-gui.sell-button-slot", 49);
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (slot == sellButtonSlot) {
                continue;
            }
            ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }
            player.getInventory().addItem(item).values().forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));
        }
    }

    /**
     * isGui compares against this same colored string, so the title config must not change while a
     * screen is open.
     */
    private String title() {
        return Text.color(plugin.guiConfig().getString("sell-gui.title", "&8Sell Fish"));
    }

    /**
     * An unknown configured material falls back to EMERALD.
     */
    private ItemStack sellButton() {
        Material material = Material.matchMaterial(plugin.guiConfig().getString("sell-gui.sell-button-material", "EMERALD"));
        ItemStack item = new ItemStack(material == null ? Material.EMERALD : material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(Text.color(plugin.guiConfig().getString("sell-gui.sell-button-name", "&aSell Fish")));
            meta.setLore(Text.color(plugin.guiConfig().getStringList("sell-gui.sell-button-lore")));
            item.setItemMeta(meta);
        }
        return item;
    }
}
