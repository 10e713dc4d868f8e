// Stand-in of the Vault API, written from FishingEvolution's calls; not the real plug-in.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
    /** Adds the amount to the player's balance and returns the new balance. */
    double depositPlayer(OfflinePlayer player, double amount);
}
