// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.stream.Stream;

import org.bukkit.OfflinePlayer;

/** The meta of a player head: whose head it is. */
public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer() { return owner; }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override protected List<Object> state() { return Stream.concat(super.state().stream(), Stream.of(owner == null ? "" : owner.getUniqueId())).toList(); }
}
