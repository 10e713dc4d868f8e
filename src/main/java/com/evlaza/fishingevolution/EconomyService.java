/*
 * Connects to Vault's economy through reflection, so no Vault type is referenced at compile time,
 * and prices items from the sell prices in xp.yml. hook looks up the registered Economy provider
 * and its depositPlayer(OfflinePlayer, double) method. deposit calls that method and does nothing
 * until hook has set the economy.
 */
package com.evlaza.fishingevolution;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EconomyService {
    private final FishingEvolutionPlugin plugin;
    /**
     * Held as Object because the Vault type is only known at runtime; non-null is what available
     * reports.
     */
    private Object economy;
    private Method depositMethod;

    public EconomyService(FishingEvolutionPlugin plugin) { this.plugin = plugin; }

    public void hook() {
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) return;
        try {
            Class<?> economyClass = Class.forName("net.milkbowl.vault.economy.Economy");
            Object provider = Bukkit.getServicesManager().getRegistration(economyClass);
            if (provider == null) return;
            Method getProvider = provider.getClass().getMethod("getProvider");
            economy = getProvider.invoke(provider);
            depositMethod = economyClass.getMethod("depositPlayer", OfflinePlayer.class, double.class);
            plugin.getLogger().info("Vault economy detected, hooking up fish selling.");
        } catch (ReflectiveOperationException exception) {
            plugin.getLogger().warning("Vault was found, but economy hook failed: " + exception.getMessage());
        }
    }

    public boolean available() { return economy != null; }

    public double price(ItemStack item) {
        if (item == null) return 0;
        Material material = item.getType();
        // The key uses the material's enum name; a material with no entry is priced at 0.
        double each = plugin.xpConfig().getDouble("xp.sell-prices." + material.name(), 0);
        // For example, 2.5 each times 4 items gives 10.0; a negative configured price is clamped
        // to 0.
        return Math.max(0, each * item.getAmount());
    }

    public void deposit(Player player, double amount) {
        // Zero or negative amounts are skipped, so a worthless sale never calls the economy.
        if (economy == null || amount <= 0) return;
        try { depositMethod.invoke(economy, player, amount); }
        catch (ReflectiveOperationException exception) { plugin.getLogger().warning("Could not deposit fish sell money: " + exception.getMessage()); }
    }
}
