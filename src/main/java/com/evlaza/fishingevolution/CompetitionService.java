/*
 * Runs a fishing competition on configured weekdays. recordCatch only acts on an active day: it
 * broadcasts a start message on the first catch of each date, then credits the catch to the
 * player's competition tally in the data service. spawnTopHeads reads the top three entries of
 * that tally. For each entry it places an invisible, gravity-free, invulnerable armor stand beside
 * the calling player, wearing that entrant's head and named with their rank and fish count.
 */
package com.evlaza.fishingevolution;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class CompetitionService {
    private final FishingEvolutionPlugin plugin;
    /**
     * Null until the first broadcast, so the first catch of the first active day compares unequal
     * and announces.
     */
    private LocalDate announced;
    public CompetitionService(FishingEvolutionPlugin plugin) { this.plugin = plugin; }

    public void recordCatch(Player player) {
        // The day of the last broadcast is kept, so each competition day, even one right after
        // another, broadcasts on its first catch.
        if (!active()) return;
        LocalDate today = LocalDate.now();
        // When broadcast-on-first-catch is false, announced is never set and no start message is
        // sent.
        if (!today.equals(announced) && plugin.getConfig().getBoolean("competition.broadcast-on-first-catch", true)) {
            Bukkit.broadcastMessage(plugin.messages().get("competition-started"));
            announced = today;
        }
        plugin.dataService().addCompetitionCatch(player.getUniqueId(), player.getName());
    }

    public boolean active() {
        if (!plugin.getConfig().getBoolean("competition.enabled", true)) return false;
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        // Matching is case-insensitive, so "monday" becomes "MONDAY" and matches; unknown names
        // never match, and an empty list means the competition is never active.
        for (String raw : plugin.getConfig().getStringList("competition.days")) if (today.name().equals(raw.toUpperCase(Locale.ROOT))) return true;
        return false;
    }

    public void spawnTopHeads(Player player) {
        // The list may hold fewer than three entries; the loop only spawns as many stands as there
        // are entries.
        List<DataService.TopEntry> top = plugin.dataService().topCompetition(3);
        Location base = player.getLocation();
        for (int i = 0; i < top.size(); i++) {
            DataService.TopEntry entry = top.get(i);
            // Stands are spaced 1.4 blocks apart along +X, with rank 1 at the player's own
            // position.
            Location location = base.clone().add(i * 1.4, 0, 0);
            ArmorStand stand = (ArmorStand) player.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);
            stand.setVisible(false);
            stand.setGravity(false);
            stand.setInvulnerable(true);
            stand.setCustomNameVisible(true);
            stand.setCustomName("§6#" + (i + 1) + " §f" + entry.name() + " §7- §b" + entry.fish() + " fish");
            stand.getEquipment().setHelmet(head(entry));
        }
        plugin.messages().send(player, "top-heads-spawned");
    }

    private ItemStack head(DataService.TopEntry entry) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        // If the item has no meta, a plain head without an owner is returned.
        if (meta != null) {
            meta.setOwningPlayer(plugin.dataService().offlinePlayer(entry.uuid()));
            item.setItemMeta(meta);
        }
        return item;
    }
}
