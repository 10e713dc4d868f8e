/*
 * The plugin entry point: it builds the services, wires commands and the rod listener, and exposes
 * the services through accessors. On enable, config.yml is loaded first, then xp.yml and gui.yml,
 * then messages and data, and only then the economy hook and the remaining services. reloadAll
 * repeats the config, data, message and hook steps on the existing service objects rather than
 * recreating them, so the command and listener keep valid references. onDisable removes the
 * placeholder expansion and stops the particle timer and update checker.
 */
package com.evlaza.fishingevolution;

import com.evlaza.fishingevolution.command.FishingCommand;
import com.evlaza.fishingevolution.config.MessageService;
import com.evlaza.fishingevolution.hook.FishingPlaceholderExpansion;
import com.evlaza.fishingevolution.listener.RodListener;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class FishingEvolutionPlugin extends JavaPlugin {
    private MessageService messages;
    private RodService rodService;
    private FishingService fishingService;
    private UpgradeGui upgradeGui;
    private SellGui sellGui;
    private EconomyService economyService;
    private DataService dataService;
    private CompetitionService competitionService;
    private AfkService afkService;
    private FishingAreaService fishingAreaService;
    private EditorService editorService;
    private UpdateChecker updateChecker;
    private FishingPlaceholderExpansion placeholderExpansion;
    private FileConfiguration xpConfig;
    private FileConfiguration guiConfig;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet.
        saveDefaultConfig();
        reloadExtraConfigs();
        messages = new MessageService(this); messages.reload();
        dataService = new DataService(this); dataService.reload();
        economyService = new EconomyService(this); economyService.hook();
        rodService = new RodService(this);
        fishingService = new FishingService(this);
        upgradeGui = new UpgradeGui(this);
        sellGui = new SellGui(this);
        competitionService = new CompetitionService(this);
        afkService = new AfkService(this);
        fishingAreaService = new FishingAreaService(this);
        editorService = new EditorService(this);
        updateChecker = new UpdateChecker(this);
        // Started after dataService has loaded, since drawing reads each world's area from it.
        fishingAreaService.startParticles();

        FishingCommand command = new FishingCommand(this);
        // The same executor and tab completer serve all five names; a name missing from the
        // plugin's command list is skipped.
        registerCommand("fishingevolution", command);
        registerCommand("fishingreload", command);
        registerCommand("fishingxp", command);
        registerCommand("fishinghelp", command);
        registerCommand("pos", command);
        getServer().getPluginManager().registerEvents(new RodListener(this), this);
        hookPlaceholderApi();
        logIntegrations();
        updateChecker.start();
        getLogger().info("FishingEvolution " + getDescription().getVersion() + " enabled for Minecraft 1.21+.");
    }

    @Override
    public void onDisable() {
        // The null checks let onDisable run even if onEnable stopped before these were created.
        if (placeholderExpansion != null) placeholderExpansion.unregister();
        if (fishingAreaService != null) fishingAreaService.stopParticles();
        if (updateChecker != null) updateChecker.stop();
    }

    /**
     * Returns the elapsed milliseconds; reloader is used only in the log line.
     */
    public long reloadAll(String reloader) {
        long started = System.nanoTime();
        reloadConfig();
        reloadExtraConfigs();
        dataService.reload();
        messages.reload();
        economyService.hook();
        // Restarting cancels the old particle timer and picks up a changed interval or
        // particle-circle setting.
        fishingAreaService.startParticles();
        hookPlaceholderApi();
        logIntegrations();
        updateChecker.start();
        // Nanoseconds divided by a million, so 12,345,678 ns is reported as 12 ms.
        long ms = Math.max(0, (System.nanoTime() - started) / 1_000_000L);
        Bukkit.getLogger().info("[FishingEvolution] Reloaded by " + reloader + " in " + ms + "ms.");
        return ms;
    }

    private void hookPlaceholderApi() {
        if (!getConfig().getBoolean("integrations.placeholderapi", true)) return;
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") == null) return;
        // Registers only once; reloading never adds a second expansion, and turning the setting
        // off on reload does not unregister an existing one.
        if (placeholderExpansion != null) return;
        getLogger().info("PlaceholderAPI detected, hooking up placeholders.");
        placeholderExpansion = new FishingPlaceholderExpansion(this);
        placeholderExpansion.register();
    }

    private void logIntegrations() {
        // This only logs a message; nothing else changes when ItemsAdder is present.
        if (getConfig().getBoolean("integrations.itemsadder", true) && getServer().getPluginManager().getPlugin("ItemsAdder") != null) {
            getLogger().info("ItemsAdder detected, hooking up compatibility mode.");
        }
    }

    /**
     * Each call builds new configuration objects from disk, so callers get fresh values through
     * xpConfig() and guiConfig() after a reload.
     */
    private void reloadExtraConfigs() { saveResourceIfMissing("xp.yml"); saveResourceIfMissing("gui.yml"); xpConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "xp.yml")); guiConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "gui.yml")); }
    /**
     * Existing files are never overwritten, which keeps a server owner's edits.
     */
    public void saveResourceIfMissing(String resourcePath) { File file = new File(getDataFolder(), resourcePath); if (!file.exists()) saveResource(resourcePath, false); }
    private void registerCommand(String name, FishingCommand command) { PluginCommand pluginCommand = getCommand(name); if (pluginCommand == null) return; pluginCommand.setExecutor(command); pluginCommand.setTabCompleter(command); }
    public MessageService messages() { return messages; }
    public RodService rodService() { return rodService; }
    public FishingService fishingService() { return fishingService; }
    public UpgradeGui upgradeGui() { return upgradeGui; }
    public FileConfiguration xpConfig() { return xpConfig; }
    public FileConfiguration guiConfig() { return guiConfig; }
    public SellGui sellGui() { return sellGui; }
    public EconomyService economyService() { return economyService; }
    public DataService dataService() { return dataService; }
    public CompetitionService competitionService() { return competitionService; }
    public AfkService afkService() { return afkService; }
    public FishingAreaService fishingAreaService() { return fishingAreaService; }
    public EditorService editorService() { return editorService; }
}
