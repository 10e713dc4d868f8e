/*
 * Handles the plugin's chat commands and their tab completion. onCommand first routes the
 * standalone fishingreload, fishingxp, fishinghelp and pos commands by command name. For any other
 * command it treats the first argument as a subcommand, and gives the sender a rod when there are
 * no arguments. Each handler checks sender type and permission, replies with message keys through
 * the plugin's message service, and delegates the work to services reached through the plugin.
 * Every handler returns true, so Bukkit never prints the command's usage text.
 */
package com.evlaza.fishingevolution.command;

import com.evlaza.fishingevolution.FishingEvolutionPlugin;
import com.evlaza.fishingevolution.model.RodStats;
import com.evlaza.fishingevolution.model.UpgradePath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class FishingCommand implements TabExecutor {
    private final FishingEvolutionPlugin plugin;
    public FishingCommand(FishingEvolutionPlugin plugin) { this.plugin = plugin; }

    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Root locale keeps lowercasing independent of the server's default locale.
        String commandName = command.getName().toLowerCase(Locale.ROOT);
        if (commandName.equals("fishingreload")) return reload(sender);
        if (commandName.equals("fishingxp")) return info(sender);
        if (commandName.equals("fishinghelp")) return help(sender);
        if (commandName.equals("pos")) return pos(sender, args);
        // With no arguments the main command acts like giving oneself a rod.
        if (args.length == 0) return giveSelf(sender);
        return switch (args[0].toLowerCase(Locale.ROOT)) {
            case "give" -> give(sender, args);
            case "reload" -> reload(sender);
            case "info" -> info(sender);
            case "help" -> help(sender);
            case "sell" -> sell(sender);
            case "editor" -> editor(sender);
            // Drops the leading "pos" so pos() sees the same array either way: "/fish pos confirm"
            // arrives as [pos, confirm] and becomes [confirm], matching "/pos confirm".
            case "pos" -> pos(sender, args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0]);
            case "area" -> area(sender, args);
            case "npc" -> npc(sender, args);
            case "testcatch" -> testCatch(sender, args);
            // Unknown subcommands fall back to the help text.
            default -> help(sender);
        };
    }

    private boolean giveSelf(CommandSender sender) {
        if (!(sender instanceof Player player)) { plugin.messages().send(sender, "only-player"); return true; }
        // Self-giving needs fishingevolution.give; unlike give(), the admin permission alone is
        // not accepted here.
        if (!sender.hasPermission("fishingevolution.give")) { plugin.messages().send(sender, "no-permission"); return true; }
        addRod(player);
        return true;
    }

    /**
     * Gives a rod to the named online player, or to the sender when no name follows "give". The
     * name must match exactly through getPlayerExact.
     */
    private boolean give(CommandSender sender, String[] args) {
        if (!sender.hasPermission("fishingevolution.give") && !sender.hasPermission("fishingevolution.admin")) { plugin.messages().send(sender, "no-permission"); return true; }
        if (args.length < 2) {
            if (sender instanceof Player player) addRod(player);
            else plugin.messages().send(sender, "only-player");
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) { plugin.messages().send(sender, "player-not-found"); return true; }
        addRod(target);
        plugin.messages().send(sender, "rod-given-other", Map.of("player", target.getName()));
        return true;
    }

    private boolean reload(CommandSender sender) {
        if (!sender.hasPermission("fishingevolution.reload") && !sender.hasPermission("fishingevolution.admin")) { plugin.messages().send(sender, "no-permission"); return true; }
        // reloadAll receives the sender's name and returns the elapsed milliseconds shown in the
        // reload message.
        long ms = plugin.reloadAll(sender.getName());
        plugin.messages().send(sender, "reload", Map.of("ms", String.valueOf(ms)));
        return true;
    }

    /**
     * Prints the held rod's stats. XP is shown against the single-argument requiredXp(stats), not
     * the per-path cost the upgrade menu uses.
     */
    private boolean info(CommandSender sender) {
        if (!(sender instanceof Player player)) { plugin.messages().send(sender, "only-player"); return true; }
        if (!sender.hasPermission("fishingevolution.info")) { plugin.messages().send(sender, "no-permission"); return true; }
        // Only the main hand is checked, so a rod held in the off hand gets the hold-rod message.
        ItemStack rod = player.getInventory().getItemInMainHand();
        if (!plugin.rodService().isRod(rod)) { plugin.messages().send(player, "hold-rod"); return true; }
        RodStats stats = plugin.rodService().readStats(rod);
        player.sendMessage("§bFishingEvolution Rod");
        player.sendMessage("§7Level: §f" + stats.level());
        player.sendMessage("§7XP: §f" + stats.xp() + "/" + plugin.rodService().requiredXp(stats));
        player.sendMessage("§7Fish Caught: §f" + stats.fishCaught());
        player.sendMessage("§eBait §f" + stats.upgradeLevel(UpgradePath.BAIT) + " §aFood §f" + stats.upgradeLevel(UpgradePath.FOOD) + " §6Treasure §f" + stats.upgradeLevel(UpgradePath.TREASURE) + " §dMastery §f" + stats.upgradeLevel(UpgradePath.MASTERY));
        return true;
    }

    private boolean testCatch(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { plugin.messages().send(sender, "only-player"); return true; }
        if (!sender.hasPermission("fishingevolution.admin")) { plugin.messages().send(sender, "no-permission"); return true; }
        ItemStack rod = player.getInventory().getItemInMainHand();
        if (!plugin.rodService().isRod(rod)) { plugin.messages().send(player, "hold-rod"); return true; }
        // Defaults to COD when no fish name is given; parseFish returns null for names it does not
        // accept, which triggers the usage line.
        Material fish = plugin.fishingService().parseFish(args.length > 1 ? args[1] : "COD");
        if (fish == null) { player.sendMessage("§cUse COD, SALMON, TROPICAL_FISH, or PUFFERFISH."); return true; }
        // Runs the catch handling with the held rod and the chosen fish, called directly from the
        // command rather than from a fishing event.
        plugin.fishingService().applyCatch(player, rod, fish);
        return true;
    }


    private boolean sell(CommandSender sender) {
        if (!(sender instanceof Player player)) { plugin.messages().send(sender, "only-player"); return true; }
        if (!player.hasPermission("fishingevolution.sell")) { plugin.messages().send(player, "no-permission"); return true; }
        plugin.sellGui().open(player);
        return true;
    }

    private boolean editor(CommandSender sender) {
        if (!(sender instanceof Player player)) { plugin.messages().send(sender, "only-player"); return true; }
        if (!player.hasPermission("fishingevolution.admin")) { plugin.messages().send(player, "no-permission"); return true; }
        plugin.editorService().toggle(player);
        return true;
    }

    /**
     * Admin-only area management on the player's current world, supporting "set <radius>" and
     * "remove".
     */
    private boolean area(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { plugin.messages().send(sender, "only-player"); return true; }
        if (!player.hasPermission("fishingevolution.admin")) { plugin.messages().send(player, "no-permission"); return true; }
        // After a successful removal, particles are restarted so the display follows the stored
        // areas; a missing area only sends fishing-area-missing.
        if (args.length >= 2 && args[1].equalsIgnoreCase("remove")) {
            if (plugin.dataService().removeArea(player.getWorld())) {
                plugin.fishingAreaService().startParticles();
                plugin.messages().send(player, "fishing-area-removed", Map.of("world", player.getWorld().getName()));
            } else plugin.messages().send(player, "fishing-area-missing");
            return true;
        }
        if (args.length >= 3 && args[1].equalsIgnoreCase("set")) {
            double radius;
            // A non-numeric radius aborts before anything is stored.
            try { radius = Double.parseDouble(args[2]); } catch (NumberFormatException e) { player.sendMessage("§cRadius must be a number."); return true; }
            // The radius is clamped to at least 1.0, so "0.5" and "-3" both store 1.0. The full
            // location is stored, while the reply reports block coordinates.
            plugin.dataService().setArea(player.getLocation(), Math.max(1.0, radius));
            plugin.fishingAreaService().startParticles();
            plugin.messages().send(player, "fishing-area-set", Map.of("world", player.getWorld().getName(), "x", String.valueOf(player.getLocation().getBlockX()), "y", String.valueOf(player.getLocation().getBlockY()), "z", String.valueOf(player.getLocation().getBlockZ()), "radius", String.valueOf(Math.max(1.0, radius))));
            return true;
        }
        player.sendMessage("§cUse /fish area set <radius> or /fish area remove");
        return true;
    }

    /**
     * Reached from both /pos and /fish pos, always with args starting at the word after "pos".
     */
    private boolean pos(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { plugin.messages().send(sender, "only-player"); return true; }
        if (!player.hasPermission("fishingevolution.admin")) { plugin.messages().send(player, "no-permission"); return true; }
        // Only "confirm" is acted on; any other or missing argument prints the usage line.
        if (args.length >= 1 && args[0].equalsIgnoreCase("confirm")) {
            plugin.editorService().confirm(player);
            return true;
        }
        player.sendMessage("§cUse /pos confirm");
        return true;
    }

    private boolean npc(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { plugin.messages().send(sender, "only-player"); return true; }
        if (!player.hasPermission("fishingevolution.admin")) { plugin.messages().send(player, "no-permission"); return true; }
        // Only "show" is supported; any other or missing argument prints the usage line.
        if (args.length >= 2 && args[1].equalsIgnoreCase("show")) {
            plugin.competitionService().spawnTopHeads(player);
            return true;
        }
        player.sendMessage("§cUse /fish npc show");
        return true;
    }

    private boolean help(CommandSender sender) {
        // Lines come from the configured help list, followed by two fixed lines that are not taken
        // from config.
        for (String line : plugin.messages().list("help")) sender.sendMessage(line);
        sender.sendMessage("§dSurprise test command: §f/fish testcatch <cod|salmon|tropical_fish|pufferfish>");
        sender.sendMessage("§aSell command: §f/fish sell");
        return true;
    }

    private void addRod(Player player) {
        ItemStack rod = plugin.rodService().createRod();
        // addItem returns the stacks that did not fit. Each leftover is dropped at the player's
        // location with an inventory-full notice, and rod-given is still sent afterwards.
        player.getInventory().addItem(rod).values().forEach(item -> { player.getWorld().dropItemNaturally(player.getLocation(), item); plugin.messages().send(player, "inventory-full"); });
        plugin.messages().send(player, "rod-given");
    }

    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The pos command completes only "confirm"; every other command name, including the
        // standalone ones, gets the subcommand list for its first argument.
        if (command.getName().equalsIgnoreCase("pos") && args.length == 1) return filter(List.of("confirm"), args[0]);
        // The list omits "pos", which onCommand still accepts as a subcommand.
        if (args.length == 1) return filter(List.of("give", "reload", "info", "help", "sell", "editor", "area", "npc", "testcatch"), args[0]);
        // Offers online player names that start with the typed text, ignoring case.
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(name -> starts(name, args[1])).toList();
        if (args.length == 2 && args[0].equalsIgnoreCase("testcatch")) return filter(Arrays.asList("COD", "SALMON", "TROPICAL_FISH", "PUFFERFISH"), args[1]);
        if (args.length == 2 && args[0].equalsIgnoreCase("area")) return filter(List.of("set", "remove"), args[1]);
        if (args.length == 2 && args[0].equalsIgnoreCase("npc")) return filter(List.of("show"), args[1]);
        return List.of();
    }
    /**
     * Keeps the order of values and returns a new list for each call.
     */
    private List<String> filter(List<String> values, String input) { List<String> output = new ArrayList<>(); for (String value : values) if (starts(value, input)) output.add(value); return output; }
    /**
     * Case-insensitive prefix test in the root locale; an empty input matches every value.
     */
    private boolean starts(String value, String input) { return value.toLowerCase(Locale.ROOT).startsWith(input.toLowerCase(Locale.ROOT)); }
}
