// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The running server: worlds, online players, plug-ins, services, commands, permissions, scheduler. */
public class Server {
    private final Logger logger = Logger.getLogger("");
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server() {
        Bukkit.setServer(this);
        getWorld("world");
    }

    private static final List<String> PRINTED = new ArrayList<>();

    /** Prints a line of the console, colour codes removed, and keeps it. */
    public static void print(String who, String message) {
        String line = "[" + who + "] " + message.replaceAll("§.", "");
        synchronized (PRINTED) {
            PRINTED.add(line);
        }
        System.out.println(line);
    }

    /** Every line printed so far. */
    public static List<String> printed() {
        synchronized (PRINTED) {
            return new ArrayList<>(PRINTED);
        }
    }

    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    /** Worlds other than "world" are made on first use. */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public Player getPlayerExact(String name) {
        for (Player player : players.values()) if (player.getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** A new name joins at 0.5 65 0.5 in "world"; a known one is returned as it is. */
    public Player join(String name) {
        return players.computeIfAbsent(name, ignored -> new Player(name, new Location(getWorld("world"), 0.5, 65, 0.5)));
    }

    public int broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player player : players.values()) if (player.getUniqueId().equals(uuid)) return player;
        return new Offline(uuid, null);
    }

    private record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {}

    public void setPermissionDefault(String permission, String value) { permissionDefaults.put(permission, value); }
    public String permissionDefault(String permission) { return permissionDefaults.get(permission); }

    /** Registers a command under its name and each of its aliases. */
    public void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
        command.getAliases().forEach(alias -> commands.put(alias, command));
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    /** Runs a command line (without the slash) as the sender. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split(" +");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Completes a partial command line (without the slash): command names first, then arguments. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        if (parts.length == 1) return commands.keySet().stream().filter(name -> name.startsWith(parts[0].toLowerCase(Locale.ROOT))).toList();
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
