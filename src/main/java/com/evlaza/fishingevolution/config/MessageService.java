package com.evlaza.fishingevolution.config;

import com.evlaza.fishingevolution.FishingEvolutionPlugin;
import com.evlaza.fishingevolution.util.Text;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads messages.yml from the data folder. Placeholders are filled first, then colour codes are
 * applied to the whole message.
 */
public class MessageService {
    private final FishingEvolutionPlugin plugin;
    private FileConfiguration messages;

    public MessageService(FishingEvolutionPlugin plugin) { this.plugin = plugin; }

    /**
     * messages.yml is copied from the jar only when missing, like xp.yml and gui.yml.
     */
    public void reload() {
        plugin.saveResourceIfMissing("messages.yml");
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    public String get(String key) { return get(key, Map.of()); }

    /**
     * A key missing from messages.yml gives the key itself.
     */
    public String get(String key, Map<String, String> placeholders) { return Text.color(Text.apply(messages.getString(key, key), placeholders)); }

    public List<String> list(String key) { return Text.color(messages.getStringList(key)); }

    public void send(CommandSender sender, String key) { sender.sendMessage(get(key)); }

    public void send(CommandSender sender, String key, Map<String, String> placeholders) { sender.sendMessage(get(key, placeholders)); }
}
