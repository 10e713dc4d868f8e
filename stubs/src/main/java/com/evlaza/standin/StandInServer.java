// Stand-in of a Minecraft server for FishingEvolution: loads the plug-in and plays the console; not a real server.
package com.evlaza.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Makes the world, registers the stand-in plug-ins Vault (with a plain economy), PlaceholderAPI and
 * ItemsAdder, loads and enables the plug-in that plugin.yml names, then takes one action a line.
 */
public class StandInServer {
    private static final String END = new String("end of input");
    /** The stand-in plug-ins a start registers unless told otherwise. */
    public static final List<String> STAND_INS = List.of("Vault", "PlaceholderAPI", "ItemsAdder");
    private final Server server = new Server();
    private final PlainEconomy economy = new PlainEconomy();
    private final JavaPlugin plugin;

    public StandInServer(File folder) throws IOException, ReflectiveOperationException {
        this(folder, STAND_INS);
    }

    /** Starts with only the named stand-in plug-ins; the economy is registered with Vault. */
    public StandInServer(File folder, List<String> standIns) throws IOException, ReflectiveOperationException {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) root.removeHandler(handler);
        root.addHandler(new Handler() {
            @Override public void publish(LogRecord record) {
                Server.print(record.getLevel() + (record.getLoggerName().isEmpty() ? "" : "] [" + record.getLoggerName()), record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(System.out);
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        File plugins = new File(folder, "plugins");
        for (String name : standIns) {
            JavaPlugin standIn = new JavaPlugin();
            standIn.init(server, new PluginDescriptionFile(name, "stand-in"), new File(plugins, name));
            server.getPluginManager().addPlugin(standIn);
        }
        if (standIns.contains("Vault")) server.getServicesManager().register(Economy.class, economy, server.getPluginManager().getPlugin("Vault"));
        PluginDescriptionFile description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(plugins, description.getName()));
        description.getCommands().forEach((name, values) -> server.registerCommand(new PluginCommand(name, aliases(values), plugin)));
        // A permission without a default key is stored here as the text "null", whereas Bukkit
        // treats a missing default as op only.
        description.getPermissions().forEach((name, values) -> server.setPermissionDefault(name, String.valueOf(values.get("default"))));
        server.getPluginManager().addPlugin(plugin);
        // Only onEnable is called here, while a real Bukkit server first calls onLoad on each
        // plug-in and also enables the other plug-ins registered above.
        plugin.onEnable();
    }

    private static List<String> aliases(Map<String, Object> values) {
        Object aliases = values == null ? null : values.get("aliases");
        if (aliases instanceof List<?> list) return list.stream().map(String::valueOf).toList();
        return aliases == null ? List.of() : List.of(String.valueOf(aliases));
    }

    public Server server() { return server; }
    public JavaPlugin plugin() { return plugin; }
    public PlainEconomy economy() { return economy; }

    /** Disables the plug-in and stops the scheduler. */
    public void stop() {
        plugin.onDisable();
        server.getScheduler().shutdown();
    }

    /** One tick of the scheduler, in real time. */
    public void tick() {
        server.getScheduler().tick();
        try {
            Thread.sleep(50);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (line.isBlank() || w[0].startsWith("#")) return;
        if (w[0].startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
        } else if (w[0].equals("fill")) {
            World world = server.getWorld(w.length > 8 ? w[8] : "world");
            int[] c = new int[6];
            for (int i = 0; i < 6; i++) c[i] = Integer.parseInt(w[i + 1]);
            for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
                for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
                    for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) world.setBlockType(x, y, z, material(w[7]));
        } else if (w[0].equals("wait")) {
            for (int i = 0; i < Integer.parseInt(w[1]); i++) tick();
        } else {
            Player player = server.getPlayerExact(w[0]);
            if (player == null) {
                player = server.join(w[0]);
                say(w[0] + " joined");
            }
            act(player, w, line.stripLeading().substring(w[0].length()).stripLeading());
        }
    }

    private void act(Player p, String[] w, String rest) {
        ItemStack held = p.getInventory().getItemInMainHand();
        ItemStack item = held.getType() == Material.AIR ? null : held;
        InventoryView view = p.getOpenInventory();
        if (w[1].startsWith("/")) {
            p.performCommand(rest.substring(1));
            return;
        }
        switch (w[1]) {
            case "op" -> p.setOp(true);
            case "tab" -> say(String.join(", ", server.tabComplete(p, rest.substring(5))));
            case "give" -> give(p, new ItemStack(material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "hold" -> p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "food" -> p.setFoodLevel(Integer.parseInt(w[2]));
            case "sneak" -> p.setSneaking(!p.isSneaking());
            case "move" -> {
                Location to = new Location(w.length > 5 ? server.getWorld(w[5]) : p.getWorld(), num(w[2]), num(w[3]), num(w[4]));
                if (!call(new PlayerMoveEvent(p, p.getLocation(), to))) p.teleport(to);
                say(p.getName() + " is at " + p.getLocation());
            }
            case "use" -> call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, item, null));
            case "left", "right" -> call(new PlayerInteractEvent(p, w[1].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, item,
                    p.getWorld().getBlockAt((int) num(w[2]), (int) num(w[3]), (int) num(w[4]))));
            case "fish" -> {
                Location at = w.length > 5 ? new Location(p.getWorld(), num(w[3]), num(w[4]), num(w[5])) : p.getLocation();
                Item caught = new Item(at, new ItemStack(material(w[2])));
                // The event is raised straight in the caught state, with no cast, bite or reel-in
                // as on a real server, and the catch appears at the given coordinates.
                if (call(new PlayerFishEvent(p, caught, new FishHook(at), PlayerFishEvent.State.CAUGHT_FISH)) || caught.isDead()) {
                    say("the catch is lost");
                } else {
                    give(p, caught.getItemStack());
                    say(p.getName() + " caught " + caught.getItemStack());
                }
            }
            case "open" -> {
                InventoryType type = InventoryType.valueOf(w[2]);
                p.openInventory(new Inventory(type, type.getDefaultSize(), type.name()));
            }
            case "click" -> {
                int raw = Integer.parseInt(w[2]);
                // Any click that is not cancelled just swaps the slot with the cursor, whatever
                // the click type, while a real server also handles shift clicks, number keys and
                // stacking.
                if (!call(new InventoryClickEvent(view, raw))) {
                    ItemStack slot = view.getItem(raw);
                    view.setItem(raw, p.getItemOnCursor());
                    p.setItemOnCursor(slot);
                }
                say("cursor " + p.getItemOnCursor());
            }
            case "drag" -> {
                int raw = Integer.parseInt(w[2]);
                // The whole cursor goes only into an empty slot, while a real drag spreads the
                // cursor stack over the dragged slots and can add to matching items.
                if (!call(new InventoryDragEvent(view, p.getItemOnCursor(), Set.of(raw))) && view.getItem(raw) == null) {
                    view.setItem(raw, p.getItemOnCursor());
                    p.setItemOnCursor(null);
                }
                say("cursor " + p.getItemOnCursor());
            }
            case "close" -> p.closeInventory();
            case "enchant" -> {
                Inventory table = new Inventory(InventoryType.ENCHANTING, 2, "Enchant");
                table.setItem(0, item);
                InventoryView station = new InventoryView(table, p, "Enchant");
                // No offers, level cost or lapis are involved here. An uncancelled enchant always
                // adds one Lure level, while a real table picks enchantments at random and charges
                // levels.
                if (item == null || call(new PrepareItemEnchantEvent(station)) || call(new EnchantItemEvent(station))) {
                    say("not enchanted");
                    return;
                }
                ItemMeta meta = item.getItemMeta();
                meta.addEnchant(Enchantment.LURE, meta.getEnchantLevel(Enchantment.LURE) + 1, false);
                item.setItemMeta(meta);
                say("enchanted " + item + " " + meta.getEnchants());
            }
            case "anvil" -> {
                AnvilInventory anvil = new AnvilInventory();
                anvil.setItem(0, item);
                // The anvil result starts as a copy of the first slot, with no repair, rename or
                // cost worked out as a real anvil does. Only listeners of the prepare event change
                // it.
                anvil.setItem(2, item == null ? null : item.clone());
                call(new PrepareAnvilEvent(new InventoryView(anvil, p, "Repair & Name")));
                say("anvil result " + anvil.getItem(2));
            }
            case "craft" -> {
                Material type = material(w[2]);
                CraftingInventory table = new CraftingInventory();
                // The result is set with an empty grid and no recipe check, which a real crafting
                // table would need before offering it.
                table.setResult(new ItemStack(type));
                InventoryView station = new InventoryView(table, p, "Crafting");
                call(new PrepareItemCraftEvent(station));
                boolean cancelled = call(new CraftItemEvent(station, () -> new ItemStack(type)));
                ItemStack result = table.getResult();
                if (cancelled || result == null) {
                    say("nothing crafted");
                    return;
                }
                give(p, result);
                say(p.getName() + " crafted " + result);
            }
            case "damage" -> say((call(new PlayerItemDamageEvent(p, held, 1)) ? "no damage to " : "1 damage to ") + held);
            case "papi" -> say(PlaceholderAPI.setPlaceholders(p, rest.substring(5)));
            case "look" -> look(p);
            default -> say("unknown action: " + rest);
        }
    }

    private void look(Player p) {
        ItemStack held = p.getInventory().getItemInMainHand();
        ItemMeta meta = held.getItemMeta();
        say(p.getName() + " holds " + held + (meta == null || meta.getLore() == null ? "" : " lore " + meta.getLore()));
        say("food " + p.getFoodLevel() + ", saturation " + p.getSaturation());
        say("inventory " + slots(p.getInventory()));
        if (p.getOpenInventory() != null) say("open \"" + p.getOpenInventory().getTitle() + "\" " + slots(p.getOpenInventory().getTopInventory()));
        for (Entity entity : p.getWorld().getEntities()) {
            String text = entity.getClass().getSimpleName() + " at " + entity.getLocation();
            if (entity.getCustomName() != null) text += " named " + entity.getCustomName();
            if (entity instanceof Item dropped) text += " " + dropped.getItemStack();
            if (entity instanceof ArmorStand stand && stand.getEquipment().getHelmet() != null) {
                ItemStack helmet = stand.getEquipment().getHelmet();
                text += " wearing " + helmet;
                if (helmet.getItemMeta() instanceof SkullMeta skull && skull.getOwningPlayer() != null) text += " of " + skull.getOwningPlayer().getName();
            }
            say(text);
        }
    }

    private static String slots(Inventory inventory) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) text.append(slot).append('=').append(inventory.getItem(slot)).append("; ");
        }
        return text.toString();
    }

    /** Calls the event; true when it was cancelled. */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private void give(Player player, ItemStack item) {
        player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) throw new IllegalArgumentException("no material " + name);
        return material;
    }

    private static double num(String text) { return Double.parseDouble(text); }
    private static void say(String text) { Server.print("server", text); }

    /** Reads actions from standard input while ticking 20 times a second; stops at the end of input. */
    public static void main(String[] args) throws Exception {
        StandInServer host = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                lines.add(END);
            }
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.currentTimeMillis() + 50;
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line == END) break;
            if (line != null) {
                System.out.println("> " + line);
                try {
                    host.run(line);
                } catch (RuntimeException exception) {
                    exception.printStackTrace(System.out);
                }
                nextTick = Math.max(nextTick, System.currentTimeMillis());
            }
            if (System.currentTimeMillis() >= nextTick) {
                host.server.getScheduler().tick();
                nextTick += 50;
            }
        }
        host.stop();
    }
}
