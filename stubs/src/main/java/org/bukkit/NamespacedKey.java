// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/** A key namespaced by the lower-case plug-in name, equal when both parts are. */
public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(Plugin plugin, String key) { this(plugin.getName().toLowerCase(Locale.ROOT), key); }

    @Override public String toString() { return namespace + ":" + key; }
}
