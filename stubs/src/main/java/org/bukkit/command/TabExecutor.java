// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {}
