// Stand-in of PlaceholderAPI, written from FishingEvolution's calls; not the real plug-in.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/** Answers the placeholders %<identifier>_<params>% once registered. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    public boolean persist() { return false; }
    public String onPlaceholderRequest(Player player, String params) { return null; }

    public boolean register() { return PlaceholderAPI.register(this); }
    public boolean unregister() { return PlaceholderAPI.unregister(this); }
}
