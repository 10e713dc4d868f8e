package com.evlaza.fishingevolution;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlaza.fishingevolution.model.RodStats;
import com.evlaza.fishingevolution.model.UpgradePath;
import com.evlaza.standin.StandInServer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in in the stand-in server, driven by the start's console lines. */
abstract class ServerTestBase {
    @TempDir File folder;
    StandInServer host;
    FishingEvolutionPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        start(StandInServer.STAND_INS);
    }

    /** The shipped config.yml, with the update check off and no competition day, then enable. */
    void start(List<String> standIns) throws Exception {
        File config = new File(folder, "plugins/FishingEvolution/config.yml");
        if (!config.exists()) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(new File(getClass().getResource("/config.yml").toURI()));
            yaml.set("update-checker.enabled", false);
            yaml.set("competition.days", List.of());
            yaml.save(config);
        }
        host = new StandInServer(folder, standIns);
        plugin = (FishingEvolutionPlugin) host.plugin();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /** Sets values in a file of the data folder, then runs /fishingreload. */
    void configure(String file, Object... pathsAndValues) throws IOException {
        write(file, pathsAndValues);
        host.run("/fishingreload");
    }

    void write(String file, Object... pathsAndValues) throws IOException {
        File target = new File(plugin.getDataFolder(), file);
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(target);
        for (int i = 0; i < pathsAndValues.length; i += 2) yaml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        yaml.save(target);
    }

    /** Stops the server and starts a new one on the same folder. */
    void restart() throws Exception {
        host.stop();
        start();
    }

    /** Runs one console line and returns what was printed meanwhile, e.g. "[alice] You received ...". */
    String run(String line) {
        int before = Server.printed().size();
        host.run(line);
        List<String> printed = Server.printed();
        return String.join("\n", printed.subList(before, printed.size()));
    }

    /** Ticks until the condition holds, five seconds at most. */
    void until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) host.tick();
        assertTrue(condition.getAsBoolean());
    }

    boolean printed(String text) {
        return String.join("\n", Server.printed()).contains(text);
    }

    Player player(String name) {
        return host.server().join(name);
    }

    RodStats stats(String name) {
        return plugin.rodService().readStats(player(name).getInventory().getItemInMainHand());
    }

    /** An op holding a rod with this XP and bait, food, treasure, mastery levels, saved by RodService. */
    void rod(String name, int xp, int... levels) {
        if (!plugin.rodService().isRod(player(name).getInventory().getItemInMainHand())) {
            run(name + " op");
            run(name + " /fish");
        }
        RodStats stats = stats(name);
        stats.xp(xp);
        for (int i = 0; i < levels.length; i++) stats.upgradeLevel(UpgradePath.values()[i], levels[i]);
        plugin.rodService().saveStats(player(name).getInventory().getItemInMainHand(), stats);
    }

    int count(String name, Material material) {
        int total = 0;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = player(name).getInventory().getItem(slot);
            if (item != null && item.getType() == material) total += item.getAmount();
        }
        return total;
    }
}
