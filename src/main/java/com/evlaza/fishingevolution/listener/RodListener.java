/*
 * Ties the plugin rod to Bukkit events. Catches feed stats through the fishing service, and
 * sneak-clicking opens the upgrade GUI. Clicks in that GUI buy upgrades, and the sell GUI's button
 * and close are routed to the sell GUI. Other handlers keep rods out of enchanting tables,
 * grindstones and anvils, cancel rod durability loss, swap vanilla-crafted rods for plugin rods
 * and can block smithing template crafting. GUIs are recognised by their view title, and rod
 * actions use the main-hand item.
 */
package com.evlaza.fishingevolution.listener;

import com.evlaza.fishingevolution.FishingEvolutionPlugin;
import com.evlaza.fishingevolution.model.RodStats;
import com.evlaza.fishingevolution.model.UpgradePath;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class RodListener implements Listener {
    private final FishingEvolutionPlugin plugin;

    public RodListener(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onFish(PlayerFishEvent event) {
        // Only completed catches that produced a dropped item entity count. Bites, reel-ins and
        // hooked entities are ignored.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH || !(event.getCaught() instanceof Item caught)) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack rod = player.getInventory().getItemInMainHand();
        // The held item must be a plugin rod and the player needs fishingevolution.use. Otherwise
        // the vanilla catch proceeds untouched.
        if (!plugin.rodService().isRod(rod) || !player.hasPermission("fishingevolution.use")) {
            return;
        }

        Material fish = caught.getItemStack().getType();
        // A null from parseFish marks the catch as something other than a recognised fish.
        if (plugin.fishingService().parseFish(fish.name()) == null) {
            // With fish-only off, non-fish catches pass through as plain vanilla drops and are not
            // scored.
            if (!plugin.getConfig().getBoolean("fishing.fish-only", true)) {
                return;
            }
            // With replacement off, the catch is cancelled and the already spawned item entity is
            // removed, so the player gets nothing.
            if (!plugin.getConfig().getBoolean("fishing.replace-junk-with-random-fish", true)) {
                event.setCancelled(true);
                caught.remove();
                return;
            }
            // Otherwise the item becomes one random fish, and that material is what the rest of
            // the method scores.
            fish = plugin.fishingService().randomFish();
            caught.setItemStack(new ItemStack(fish, 1));
        }

        // The area check runs after any replacement, so a swapped catch outside the allowed area
        // is still cancelled.
        if (!plugin.fishingAreaService().allowed(event.getHook().getLocation())) {
            event.setCancelled(true);
            plugin.messages().send(player, "outside-fishing-area");
            return;
        }

        // AFK tracking is updated before applyCatch, using the hook's location rather than the
        // player's.
        plugin.afkService().catchFish(player, event.getHook().getLocation());
        plugin.fishingService().applyCatch(player, rod, fish);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (event.getTo() == null) {
            return;
        }
        // Only a change of block coordinates counts as movement, so turning the head or moving
        // inside one block does not call moved.
        if (event.getFrom().getBlockX() != event.getTo().getBlockX()
                || event.getFrom().getBlockY() != event.getTo().getBlockY()
                || event.getFrom().getBlockZ() != event.getTo().getBlockZ()) {
            plugin.afkService().moved(event.getPlayer());
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // Editor mode with the selector item takes priority. Left-click passes true and
        // right-click passes false, and the event is cancelled so the block is not broken or used.
        // Clicks with no block fall through to the sneak check.
        if (plugin.editorService().enabled(player) && plugin.editorService().isSelector(event.getItem()) && event.getClickedBlock() != null) {
            event.setCancelled(true);
            switch (event.getAction()) {
                case LEFT_CLICK_BLOCK -> plugin.editorService().setPosition(player, event.getClickedBlock().getLocation(), true);
                case RIGHT_CLICK_BLOCK -> plugin.editorService().setPosition(player, event.getClickedBlock().getLocation(), false);
                default -> {
                }
            }
            return;
        }

        // Sneaking with the gui permission and a rod in hand opens the upgrade GUI. The
        // interaction is cancelled so the rod is not cast.
        if (!player.isSneaking() || !player.hasPermission("fishingevolution.gui")) {
            return;
        }
        ItemStack rod = player.getInventory().getItemInMainHand();
        if (!plugin.rodService().isRod(rod)) {
            return;
        }
        event.setCancelled(true);
        plugin.upgradeGui().open(player, rod);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        // In the sell GUI only the configured button slot (default 49) is cancelled, so other
        // clicks keep working for placing items. Raw slots index the top inventory first.
        if (plugin.sellGui().isGui(event.getView().getTitle())) {
            int slot = event.getRawSlot();
            int button = plugin.guiConfig().getInt("sell-gui.sell-button-slot", 49);
            if (slot == button) {
                event.setCancelled(true);
                plugin.sellGui().sell(player, event.getView().getTopInventory());
            }
            return;
        }

        // A rod in the clicked slot or on the cursor is refused while an enchanting table or
        // grindstone is open. This is checked before the upgrade GUI test.
        if (isBlockedRodStation(event.getView().getTopInventory().getType())
                && (plugin.rodService().isRod(event.getCurrentItem()) || plugin.rodService().isRod(event.getCursor()))) {
            event.setCancelled(true);
            plugin.messages().send(player, "rod-enchanting-blocked");
            return;
        }

        if (!plugin.upgradeGui().isGui(event.getView().getTitle())) {
            return;
        }

        // Every click in the upgrade GUI is cancelled, even when the clicked item maps to no path,
        // so nothing can be taken out.
        event.setCancelled(true);
        UpgradePath path = plugin.upgradeGui().pathFrom(event.getCurrentItem());
        if (path == null) {
            return;
        }

        // The rod is read again from the main hand at click time. If it is no longer a rod, the
        // GUI closes.
        ItemStack rod = player.getInventory().getItemInMainHand();
        if (!plugin.rodService().isRod(rod)) {
            plugin.messages().send(player, "hold-rod");
            player.closeInventory();
            return;
        }

        RodStats stats = plugin.rodService().readStats(rod);
        // The cap per path defaults to 25 from the XP config, and reaching it blocks only that
        // path.
        int max = plugin.xpConfig().getInt("upgrades.max-level-per-path", 25);
        if (stats.upgradeLevel(path) >= max) {
            plugin.messages().send(player, "upgrade-maxed");
            return;
        }

        // The cost depends on the path. For example, with 120 xp and a cost of 100, applyUpgrade
        // leaves 20 xp and raises both the rod level and this path's level by one. The stats are
        // then written back to the item.
        int required = plugin.rodService().requiredXp(stats, path);
        if (stats.xp() < required) {
            plugin.messages().send(player, "not-enough-xp", Map.of(
                    "xp", String.valueOf(stats.xp()),
                    "required_xp", String.valueOf(required)
            ));
            return;
        }

        stats.applyUpgrade(path, required);
        plugin.rodService().saveStats(rod, stats);
        player.closeInventory();
        // Here required_xp comes from the single-argument requiredXp, not from the path cost just
        // paid.
        plugin.messages().send(player, "upgraded", Map.of(
                "upgrade", path.displayName(),
                "level", String.valueOf(stats.upgradeLevel(path)),
                "required_xp", String.valueOf(plugin.rodService().requiredXp(stats)),
                "leftover_xp", String.valueOf(stats.xp())
        ));
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // Drags are judged by the old cursor item, since a drag spreads the cursor stack over
        // several slots.
        if (isBlockedRodStation(event.getView().getTopInventory().getType()) && plugin.rodService().isRod(event.getOldCursor())) {
            event.setCancelled(true);
            plugin.messages().send(player, "rod-enchanting-blocked");
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Closing the sell GUI passes its inventory to returnItems.
        if (event.getPlayer() instanceof Player player && plugin.sellGui().isGui(event.getView().getTitle())) {
            plugin.sellGui().returnItems(player, event.getInventory());
        }
    }

    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent event) {
        // Rods never take durability damage.
        if (plugin.rodService().isRod(event.getItem())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPrepareEnchant(PrepareItemEnchantEvent event) {
        // Cancelling here suppresses enchanting offers for rods. onEnchant also cancels the
        // enchant itself and messages the player.
        if (plugin.rodService().isRod(event.getItem())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEnchant(EnchantItemEvent event) {
        if (!plugin.rodService().isRod(event.getItem())) {
            return;
        }
        event.setCancelled(true);
        plugin.messages().send(event.getEnchanter(), "rod-enchanting-blocked");
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        // When enabled (default true), a rod in either anvil input clears the result, so it cannot
        // be renamed, repaired or combined.
        if (!plugin.getConfig().getBoolean("basic-rod.block-anvil-rename", true)) {
            return;
        }
        ItemStack first = event.getInventory().getItem(0);
        ItemStack second = event.getInventory().getItem(1);
        if (plugin.rodService().isRod(first) || plugin.rodService().isRod(second)) {
            event.setResult(null);
        }
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        ItemStack result = event.getInventory().getResult();
        if (result == null) {
            return;
        }
        // Template results are cleared before the rod conversion, matched by material name suffix.
        if (plugin.getConfig().getBoolean("templates.block-vanilla-duplication", true) && isSmithingTemplate(result.getType())) {
            event.getInventory().setResult(null);
            return;
        }
        // A vanilla fishing rod result that is not already a plugin rod is replaced with the rod
        // from createRod.
        if (plugin.getConfig().getBoolean("basic-rod.convert-vanilla-crafting", true)
                && result.getType() == Material.FISHING_ROD
                && !plugin.rodService().isRod(result)) {
            event.getInventory().setResult(plugin.rodService().createRod());
        }
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        ItemStack prepared = event.getInventory().getResult();
        // Because onPrepareCraft substitutes the result, a plugin rod here means a converted
        // craft. The craft goes ahead with only a message.
        if (prepared != null && plugin.rodService().isRod(prepared) && event.getWhoClicked() instanceof Player player) {
            plugin.messages().send(player, "crafted-basic-rod");
            return;
        }

        if (!plugin.getConfig().getBoolean("templates.block-vanilla-duplication", true)) {
            return;
        }

        // The recipe's result is checked rather than the inventory's, which onPrepareCraft may
        // already have cleared.
        ItemStack result = event.getRecipe().getResult();
        if (!isSmithingTemplate(result.getType())) {
            return;
        }
        event.setCancelled(true);
        if (event.getWhoClicked() instanceof Player player) {
            plugin.messages().send(player, "template-duplication-blocked");
        }
    }

    private boolean isSmithingTemplate(Material material) {
        // Null-safe: it matches any material whose name ends in _SMITHING_TEMPLATE.
        return material != null && material.name().endsWith("_SMITHING_TEMPLATE");
    }

    /**
     * Anvils are not listed here because onPrepareAnvil handles them.
     */
    private boolean isBlockedRodStation(InventoryType type) {
        return type == InventoryType.ENCHANTING || type == InventoryType.GRINDSTONE;
    }
}
