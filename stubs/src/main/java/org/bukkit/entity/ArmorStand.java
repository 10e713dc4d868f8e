// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

public class ArmorStand extends Entity {
    private final EntityEquipment equipment = new EntityEquipment();
    private boolean visible = true;

    public ArmorStand(Location location) { super(location); }

    public EntityEquipment getEquipment() { return equipment; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
