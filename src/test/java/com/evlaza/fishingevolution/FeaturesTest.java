/*
 * Exercises each user-facing feature end to end. Every test drives the running plug-in with
 * console lines through run(), which returns the lines printed meanwhile, and asserts on that text
 * or on plug-in services, inventories and world entities. The base class gives each test a fresh
 * server whose config.yml has the update check off and no competition days. Tests that need other
 * settings call configure(), which rewrites a file and reloads, or restart(), which starts a new
 * server on the same folder. Prefixes such as "[alice]" or "[console]" in expected text name who
 * received the line.
 */
package com.evlaza.fishingevolution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlaza.fishingevolution.model.UpgradePath;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

/** One test a feature, each through the enabled plug-in. */
class FeaturesTest extends ServerTestBase {
    @Test
    void enableWritesFilesHooksAndDisableUndoes() {
        // Enabling copies all four files into the data folder and hooks an economy when the full
        // set of companion plug-ins is loaded.
        for (String file : List.of("config.yml", "xp.yml", "gui.yml", "messages.yml")) assertTrue(new File(plugin.getDataFolder(), file).exists(), file);
        assertTrue(plugin.economyService().available());
        // A command left unregistered would print an "Unknown command" line here.
        for (String command : List.of("/fishingevolution help", "/fishingreload", "/fishingxp", "/fishinghelp", "/pos")) assertFalse(run(command).contains("Unknown command"), command);
        rod("alice", 0);
        assertTrue(run("alice fish COD").contains("+10 XP"));
        // The placeholder resolves to the held rod's level. Once host.stop() disables the plug-in
        // nothing answers it any more, so the text comes back unchanged.
        assertEquals("1", PlaceholderAPI.setPlaceholders(player("alice"), "%fishingevolution_level%"));
        host.stop();
        assertEquals("%fishingevolution_level%", PlaceholderAPI.setPlaceholders(player("alice"), "%fishingevolution_level%"));
    }

    @Test
    void fishGivesTheSenderARod() {
        // Commands refuse players without permission, so alice is made an op first.
        run("alice op");
        assertTrue(run("alice /fish").contains("[alice] You received a Basic Fishing Rod."));
        assertTrue(plugin.rodService().isRod(player("alice").getInventory().getItem(0)));
        // The console is not a player, so it gets a refusal instead of a rod.
        assertTrue(run("/fish").contains("[console] Only players can use this command."));
    }

    @Test
    void giveHandsARodToAnOnlinePlayer() {
        player("bob");
        assertTrue(run("/fish give bob").contains("Gave a Basic Fishing Rod to bob."));
        assertTrue(plugin.rodService().isRod(player("bob").getInventory().getItem(0)));
        assertTrue(run("/fish give nobody").contains("[console] That player is not online."));
        // Bob already holds one rod in slot 0, and 2240 dirt is 35 stacks of 64, filling the other
        // 35 of the 36 slots. The next rod cannot fit and is dropped, with a notice to bob.
        run("bob give DIRT 2240");
        String full = run("/fish give bob");
        assertTrue(full.contains("dropped 1x FISHING_ROD") && full.contains("[bob] Your inventory is full"));
    }

    @Test
    void reloadRepliesWithTheMilliseconds() {
        // (?s) lets .* cross the line breaks in the joined output, and \d+ accepts any elapsed
        // time.
        assertTrue(run("/fishingreload").matches("(?s).*\\[console\\] FishingEvolution reloaded in \\d+ms\\..*"));
        run("alice op");
        assertTrue(run("alice /fish reload").contains("[alice] FishingEvolution reloaded in"));
    }

    @Test
    void infoShowsTheHeldRod() {
        run("alice op");
        // Without a rod, info asks for one. After /fish, the fresh rod shows 0 XP against a first
        // cost of 100, and /fishingxp gives the same reply.
        assertTrue(run("alice /fish info").contains("Hold a FishingEvolution rod"));
        run("alice /fish");
        assertTrue(run("alice /fishingxp").contains("[alice] XP: 0/100"));
    }

    @Test
    void helpShowsTheHelpLinesAndTwoFixedLines() {
        // An unknown subcommand such as "whatever" falls back to the help text.
        for (String command : List.of("/fish help", "/fishinghelp", "/fish whatever")) {
            String help = run(command);
            // Either line passes, so the check does not depend on which help line messages.yml
            // lists first.
            assertTrue(help.contains("[console] /fish sell") || help.contains("[console] /fish - get a rod"), command);
            // endsWith pins the two fixed lines as the very last output, after the configurable
            // ones.
            assertTrue(help.endsWith("[console] Surprise test command: /fish testcatch <cod|salmon|tropical_fish|pufferfish>\n[console] Sell command: /fish sell"), command);
        }
    }

    @Test
    void sellMenuSellsFishIntoTheEconomy() {
        run("alice give COD 4");
        run("alice /fish sell");
        // Click 54 takes the cod from the player's side, click 0 puts them into the menu, and
        // click 49 sells them. The balance check confirms the economy was credited the 10
        // reported.
        run("alice click 54");
        run("alice click 0");
        assertTrue(run("alice click 49").contains("[alice] Sold 4 items for 10."));
        assertEquals(10.0, host.economy().getBalance(player("alice")));
    }

    @Test
    void editorSavesTheWaterAreaOnConfirm() {
        run("alice op");
        run("alice /fish editor");
        // Water spans x 10 to 19, y 60 to 62 and z 10 to 15. The centre rounds the midpoints 14.5
        // and 12.5 up to 15 and 13 and takes the top layer 62. Radius 5.0 is half the ten-block x
        // width.
        run("fill 10 60 10 19 62 15 WATER");
        run("alice left 10 60 10");
        assertTrue(run("alice right 19 62 15").contains("Water found: centre world 15 62 13, radius 5.0."));
        // The scanned area is stored only on confirm, and dataService then returns it with the
        // same radius.
        assertTrue(run("alice /fish pos confirm").contains("Fishing area saved in world at 15 62 13 with radius 5.0."));
        assertEquals(5.0, plugin.dataService().area(player("alice").getWorld()).radius());
    }

    @Test
    void areaSetAndRemove() {
        run("alice op");
        // The area is centred on the player's position. After removal, area() finds no section for
        // the world and returns null.
        assertTrue(run("alice /fish area set 5").contains("Fishing area set in world at 0 65 0 with radius 5.0."));
        assertTrue(run("alice /fish area remove").contains("Fishing area removed in world."));
        assertNull(plugin.dataService().area(player("alice").getWorld()));
    }

    @Test
    void npcShowSpawnsTheTopFishersHeads() throws IOException {
        // Naming today's weekday makes catches count toward the competition tally.
        configure("config.yml", "competition.days", List.of(LocalDate.now().getDayOfWeek().name()));
        rod("alice", 0);
        rod("bob", 0);
        run("alice fish COD");
        run("alice fish COD");
        run("bob fish COD");
        // Alice's two cod rank her ahead of bob's one, so two stands appear. The first stand is
        // hers, and its helmet is a head owned by her UUID.
        assertTrue(run("alice /fish npc show").contains("The top fishers are on display."));
        List<Entity> stands = player("alice").getWorld().getEntities().stream().filter(entity -> entity instanceof ArmorStand).toList();
        assertEquals(2, stands.size());
        assertEquals("§6#1 §falice §7- §b2 fish", stands.get(0).getCustomName());
        SkullMeta head = (SkullMeta) ((ArmorStand) stands.get(0)).getEquipment().getHelmet().getItemMeta();
        assertEquals(player("alice").getUniqueId(), head.getOwningPlayer().getUniqueId());
    }

    @Test
    void testcatchAppliesACatchToTheHeldRod() {
        rod("alice", 0);
        // testcatch applies a salmon's 15 XP to the held rod without any real fishing.
        assertTrue(run("alice /fish testcatch salmon").contains("[alice] +15 XP (15/100)"));
        // Any name other than the four fish is refused with the list of valid ones.
        assertTrue(run("alice /fish testcatch stick").contains("Use COD, SALMON, TROPICAL_FISH, or PUFFERFISH."));
    }

    @Test
    void tabCompletesEveryCommand() {
        run("alice op");
        player("bob");
        // Completions keep the command's own order. Matching ignores case, as "A" giving "area"
        // shows. give completes online players, and testcatch completes upper-case fish names.
        assertEquals("[server] give, reload, info, help, sell, editor, area, npc, testcatch", run("alice tab /fish "));
        assertEquals("[server] area", run("alice tab /fish A"));
        assertEquals("[server] bob", run("alice tab /fish give b"));
        assertEquals("[server] PUFFERFISH", run("alice tab /fish testcatch p"));
        assertEquals("[server] remove", run("alice tab /fish area r"));
        assertEquals("[server] show", run("alice tab /fishingevolution npc "));
        assertEquals("[server] confirm", run("alice tab /pos "));
    }

    @Test
    void fishingWithARodGivesXp() {
        rod("alice", 0);
        // A cod adds 10 XP and one fish caught to the held rod. Bob has no rod, so his catch gives
        // no XP.
        assertTrue(run("alice fish COD").contains("[alice] +10 XP (10/100)"));
        assertEquals(1, stats("alice").fishCaught());
        assertFalse(run("bob fish COD").contains("XP"));
    }

    @Test
    void antiAfkAlertsOnSameSpotCatches() throws IOException {
        // Zero idle seconds and a limit of two make the second catch at one spot raise the alert
        // at once.
        configure("config.yml", "anti-afk.seconds-without-moving", 0, "anti-afk.same-spot-catches", 2);
        rod("alice", 0);
        // Only ops see the alert, so bob is made one to receive it.
        run("bob op");
        run("alice fish COD");
        assertTrue(run("alice fish COD").contains("[bob] [Anti-AFK] alice keeps catching fish at world 0 65 0 without moving."));
    }

    @Test
    void upgradeMenuBuysAPath() {
        // With 150 XP, sneak plus use opens the menu. Slot 10 buys bait level 1 for 100, leaving
        // 50, and the name then marks the rod as upgradeable.
        rod("alice", 150);
        run("alice sneak");
        run("alice use");
        // Colour codes are stripped so the title compares as plain text.
        assertEquals("Fishing Rod Upgrades", player("alice").getOpenInventory().getTitle().replaceAll("§.", ""));
        assertTrue(run("alice click 10").contains("[alice] Upgraded Bait to level 1. XP left: 50, next upgrade: 100."));
        assertEquals(1, stats("alice").upgradeLevel(UpgradePath.BAIT));
        assertTrue(player("alice").getInventory().getItemInMainHand().getItemMeta().getDisplayName().contains("ᴜᴘɢʀᴀᴅᴇᴀʙʟᴇ"));
    }

    @Test
    void rodsCannotBeDamagedEnchantedOrRenamed() {
        rod("alice", 0);
        // Damage, enchanting, the anvil and the grindstone are each tried on the held rod, which
        // stays a FishingEvolution rod afterwards.
        assertTrue(run("alice damage").contains("no damage to"));
        assertTrue(run("alice enchant").contains("not enchanted"));
        assertTrue(run("alice anvil").contains("anvil result null"));
        run("alice open GRINDSTONE");
        assertTrue(run("alice click 3").contains("[alice] FishingEvolution rods cannot be enchanted or disenchanted."));
        assertTrue(plugin.rodService().isRod(player("alice").getInventory().getItem(0)));
    }

    @Test
    void craftingMakesRodsAndBlocksTemplates() {
        // A crafted fishing rod becomes a plug-in rod, while duplicating a smithing template is
        // blocked and produces nothing.
        String rod = run("alice craft FISHING_ROD");
        assertTrue(rod.contains("[alice] You crafted a Basic Fishing Rod.") && rod.contains("alice crafted 1x FISHING_ROD"));
        assertTrue(plugin.rodService().isRod(player("alice").getInventory().getItem(0)));
        String template = run("alice craft NETHERITE_UPGRADE_SMITHING_TEMPLATE");
        assertTrue(template.contains("Smithing templates cannot be duplicated.") && template.contains("nothing crafted"));
    }

    @Test
    void areaParticlesCircleTheArea() throws Exception {
        run("alice op");
        run("alice /fish area set 3");
        // The area saved before the restart is loaded by the new server. No particles exist until
        // ticks pass, and after 41 ticks there are 72 dust points, the first orange at height
        // 65.20.
        restart();
        List<String> particles = player("alice").getWorld().particles();
        assertEquals(0, particles.size());
        run("wait 41");
        assertEquals(72, particles.size());
        assertTrue(particles.get(0).startsWith("DUST x2 at world 3.50 65.20 0.50 DustOptions[color=Color[red=255, green=165, blue=0]"));
    }

    @Test
    void competitionBroadcastsAndTalliesCatches() throws IOException {
        // A lower-case day name still matches today.
        configure("config.yml", "competition.days", List.of(LocalDate.now().getDayOfWeek().name().toLowerCase()));
        rod("alice", 0);
        String first = run("alice fish COD");
        // The first catch of a competition day broadcasts the start to the player and the console,
        // and the tally in data.yml records the player's name.
        assertTrue(first.contains("[alice] The fishing competition has started!") && first.contains("[console] The fishing competition has started!"));
        assertTrue(Files.readString(new File(plugin.getDataFolder(), "data.yml").toPath()).contains("name: alice"));
    }

    @Test
    void updateCheckerReportsANewVersionAndTheAuthorsProjects() throws Exception {
        // Counts requests that reach neither known path.
        AtomicInteger misses = new AtomicInteger();
        // Port 0 lets the system pick a free local port, which is then written into api-url.
        HttpServer modrinth = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        modrinth.createContext("/v2/project/fish/version", exchange -> reply(exchange, 200, "[{\"version_number\": \"2.0.0\"}]"));
        modrinth.createContext("/v2/user/angler/projects", exchange -> reply(exchange, 200, "[{\"title\": \"One\"}, {\"title\": \"Two\"}]"));
        // The "/" context catches every other path and answers 404 with an empty body.
        modrinth.createContext("/", exchange -> { misses.incrementAndGet(); reply(exchange, 404, ""); });
        modrinth.start();
        try {
            write("config.yml", "update-checker.enabled", true, "update-checker.api-url", "http://127.0.0.1:" + modrinth.getAddress().getPort() + "/v2",
                    "update-checker.modrinth-project-id", "fish", "update-checker.modrinth-username", "angler");
            // Restarting makes enable read the new update-checker settings.
            restart();
            assertTrue(printed("[INFO] [FishingEvolution] Connected to FishingEvolution author by ExampleAuthor"));
            // The results arrive later, so until() ticks up to 100 times waiting for them.
            until(() -> printed("[console] FishingEvolution 2.0.0 is available (you run 1.0.0)."));
            until(() -> printed("[INFO] [FishingEvolution] Modrinth author angler projects detected: One, Two"));
            configure("config.yml", "update-checker.modrinth-project-id", "gone", "update-checker.modrinth-username", "nobody");
            // Two misses are the version and projects requests for the unknown id and user.
            until(() -> misses.get() == 2);
            // With warn-missing-project off, the 404 stays silent even after extra ticks.
            run("wait 5");
            assertFalse(printed("HTTP 404"));
            configure("config.yml", "update-checker.warn-missing-project", true);
            until(() -> printed("[WARNING] [FishingEvolution] Could not check Modrinth updates: Modrinth returned HTTP 404"));
        } finally {
            modrinth.stop(0);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // For HttpServer, a length of -1 means no body, while 0 would mean a chunked body. So the
        // empty 404 sends -1 and the others send their byte count.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    void placeholdersShowTheHeldRod() {
        run("alice op");
        // With no rod in hand the level reads 0.
        assertEquals("[server] 0", run("alice papi %fishingevolution_level%"));
        run("alice /fish");
        run("alice fish COD");
        // After one cod: level 1, 10 XP, 100 required, progress 10/100, one fish and all four
        // upgrade levels 0. The unknown placeholder becomes an empty string, as the "|" right
        // after the last space shows.
        assertEquals("[server] 1 10 100 10/100 1 0 0 0 0 |", run("alice papi %fishingevolution_level% %fishingevolution_xp% %fishingevolution_required_xp% "
                + "%fishingevolution_progress% %fishingevolution_fish_caught% %fishingevolution_bait_level% %fishingevolution_food_level% "
                + "%fishingevolution_treasure_level% %fishingevolution_mastery_level% %fishingevolution_unknown%|"));
    }
}
