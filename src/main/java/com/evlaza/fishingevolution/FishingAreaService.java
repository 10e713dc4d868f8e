/*
 * Limits fishing to the saved area in each world and outlines those areas with orange dust
 * particles. allowed permits fishing anywhere when the feature is off or the world has no area.
 * startParticles replaces any running repeating task with one that, at each configured interval,
 * draws a 72-point circle for every world that has an area.
 */
package com.evlaza.fishingevolution;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitTask;

public class FishingAreaService {
    private final FishingEvolutionPlugin plugin;
    private BukkitTask task;

    public FishingAreaService(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean allowed(Location location) {
        if (!plugin.getConfig().getBoolean("fishing-area.enabled", true)) return true;
        DataService.FishingArea area = plugin.dataService().area(location.getWorld());
        // A world without a saved area allows fishing anywhere in it.
        return area == null || area.contains(location);
    }

    public void startParticles() {
        // Cancelling first means repeated calls from reload or area saves never stack timers, and
        // turning particle-circle off leaves none running.
        stopParticles();
        if (!plugin.getConfig().getBoolean("fishing-area.particle-circle", true)) return;
        long interval = plugin.getConfig().getLong("fishing-area.particle-interval-ticks", 40);
        // The interval is both the first delay and the period; the default of 40 ticks is two
        // seconds at 20 ticks per second.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::drawAll, interval, interval);
    }

    public void stopParticles() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void drawAll() {
        for (World world : plugin.getServer().getWorlds()) {
            DataService.FishingArea area = plugin.dataService().area(world);
            if (area == null) continue;
            draw(area);
        }
    }

    private void draw(DataService.FishingArea area) {
        double radius = area.radius();
        Location center = area.center();
        Particle.DustOptions orange = new Particle.DustOptions(Color.ORANGE, 1.5f);
        // 72 points at 5° steps cover the full 360°, each placed 0.2 blocks above the center's
        // height.
        for (int i = 0; i < 72; i++) {
            double angle = Math.toRadians(i * 5);
            Location point = center.clone().add(Math.cos(angle) * radius, 0.2, Math.sin(angle) * radius);
            center.getWorld().spawnParticle(Particle.DUST, point, 2, 0, 0, 0, 0, orange);
        }
    }
}
