/*
 * Flags players who keep catching fish at the same hook block without moving. moved records when a
 * player last moved and clears their catch-spot counter. catchFish runs for each catch, and only
 * counts once the player has been idle long enough. When consecutive catches at one block reach
 * the configured count, it alerts players who have the alerts permission or are op, writes the
 * alert to the log, and resets the count.
 */
package com.evlaza.fishingevolution;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class AfkService {
    private final FishingEvolutionPlugin plugin;
    private final Map<UUID, Long> lastMove = new HashMap<>();
    private final Map<UUID, String> lastCatchSpot = new HashMap<>();
    private final Map<UUID, Integer> sameSpotCatches = new HashMap<>();

    public AfkService(FishingEvolutionPlugin plugin) { this.plugin = plugin; }

    public void moved(Player player) {
        lastMove.put(player.getUniqueId(), System.currentTimeMillis());
        sameSpotCatches.remove(player.getUniqueId());
        lastCatchSpot.remove(player.getUniqueId());
    }

    public void catchFish(Player player, Location hookLocation) {
        if (!plugin.getConfig().getBoolean("anti-afk.enabled", true)) return;
        // A player with no recorded move defaults to now, which makes them zero seconds idle, so
        // their catches are ignored until moved has been called for them.
        long last = lastMove.getOrDefault(player.getUniqueId(), System.currentTimeMillis());
        // Integer division truncates, so 119,999 ms gives 119 seconds, which is still below the
        // default limit of 120.
        long idleSeconds = (System.currentTimeMillis() - last) / 1000L;
        if (idleSeconds < plugin.getConfig().getInt("anti-afk.seconds-without-moving", 120)) return;
        // The spot key is the world name plus block coordinates, so any hook landing inside the
        // same block counts as the same spot.
        String spot = hookLocation.getWorld().getName() + ":" + hookLocation.getBlockX() + ":" + hookLocation.getBlockY() + ":" + hookLocation.getBlockZ();
        UUID uuid = player.getUniqueId();
        // A catch at a different block replaces the stored spot and restarts the count at 1.
        if (spot.equals(lastCatchSpot.get(uuid))) sameSpotCatches.put(uuid, sameSpotCatches.getOrDefault(uuid, 0) + 1);
        else { lastCatchSpot.put(uuid, spot); sameSpotCatches.put(uuid, 1); }
        // With the default of 5, the alert fires on the fifth consecutive catch at one block.
        if (sameSpotCatches.get(uuid) < plugin.getConfig().getInt("anti-afk.same-spot-catches", 5)) return;
        String message = plugin.messages().get("afk-alert", Map.of("player", player.getName(), "world", hookLocation.getWorld().getName(), "x", String.valueOf(hookLocation.getBlockX()), "y", String.valueOf(hookLocation.getBlockY()), "z", String.valueOf(hookLocation.getBlockZ())));
        Bukkit.getOnlinePlayers().stream().filter(online -> online.hasPermission("fishingevolution.alerts") || online.isOp()).forEach(online -> online.sendMessage(message));
        // Section signs become ampersands so color codes appear as readable text in the console
        // log.
        plugin.getLogger().warning(message.replace('§', '&'));
        // Resetting to 0 keeps the stored spot, so the next catch there counts as 1 and another
        // five are needed before the next alert.
        sameSpotCatches.put(uuid, 0);
    }
}
