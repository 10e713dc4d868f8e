// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, ITEM, PLAYER
}
