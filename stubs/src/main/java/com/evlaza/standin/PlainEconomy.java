// Stand-in of an economy plug-in behind Vault: keeps balances in memory; not a real economy.
package com.evlaza.standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;

/** Balances by player, each deposit printed. */
public class PlainEconomy implements Economy {
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    @Override public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override public double depositPlayer(OfflinePlayer player, double amount) {
        double balance = balances.merge(player.getUniqueId(), amount, Double::sum);
        Server.print("economy", "deposited " + amount + " to " + player.getName() + ", balance " + balance);
        return balance;
    }
}
