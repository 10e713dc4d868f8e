/*
 * Checks the rules the features rest on: XP sums, upgrade costs and limits, junk and treasure
 * handling, water scanning, area bounds, anti-AFK counting, sell refusals, competition days and
 * permission refusals. rod(name, xp, levels...) sets the held rod's XP and its bait, food,
 * treasure and mastery levels, in that order. configure() changes a file and reloads mid-test, so
 * later steps of the same test run under the new values.
 */
package com.evlaza.fishingevolution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths the features rest on. */
class RulesTest extends ServerTestBase {
    @Test
    void xpPerCatchAddsBaitBonusRoundedDownAndDoublesOnCritical() throws IOException {
        // Bait level 3 turns a cod's 10 XP into 11.
        rod("alice", 0, 3);
        assertTrue(run("alice /fish testcatch cod").contains("[alice] +11 XP (11/100)"));
        // At 100 percent per level, mastery 1 makes every catch critical, doubling the 11 to 22.
        configure("xp.yml", "upgrades.mastery.critical-chance-percent-per-level", 100);
        rod("alice", 0, 3, 0, 0, 1);
        assertTrue(run("alice /fish testcatch cod").contains("[alice] +22 XP (22/100)"));
        // Both testcatch calls count as catches on the same rod.
        assertEquals(2, stats("alice").fishCaught());
    }

    @Test
    void requiredXpIsTheCheapestUnmaxedPath() {
        // Food at 25 is at its maximum and does not set the cost. With bait 2, treasure 5 and
        // mastery 3, the rod shows 300 required.
        rod("alice", 0, 2, 25, 5, 3);
        assertTrue(run("alice /fish info").contains("[alice] XP: 0/300"));
        // With every path at 25, the rod shows 2600 required.
        rod("alice", 0, 25, 25, 25, 25);
        assertTrue(run("alice /fish info").contains("[alice] XP: 0/2600"));
    }

    @Test
    void upgradePurchaseNeedsXpAnUnmaxedPathAndTheRodInHand() {
        rod("alice", 50);
        run("alice sneak");
        run("alice use");
        // Slot 12 is the food path, and 50 XP is short of its 100 cost.
        assertTrue(run("alice click 12").contains("[alice] Not enough XP: 50/100."));
        // Food at 25 is refused as maxed, while bait at slot 10 still costs 100 of the 500.
        rod("alice", 500, 0, 25);
        assertTrue(run("alice click 12").contains("[alice] This upgrade is already at its maximum level."));
        assertTrue(run("alice click 10").contains("XP left: 400"));
        run("alice use");
        // Switching to hotbar slot 5 takes the rod out of hand, so the click is refused and the
        // menu is closed.
        run("alice hold 5");
        assertTrue(run("alice click 10").contains("[alice] Hold a FishingEvolution rod"));
        assertNull(player("alice").getOpenInventory());
    }

    @Test
    void junkIsReplacedRemovedOrKept() throws IOException {
        rod("alice", 0);
        // By default, junk is swapped for a random fish that earns XP.
        assertTrue(run("alice fish STICK").matches("(?s).*\\+\\d+ XP.*alice caught 1x (COD|SALMON|TROPICAL_FISH|PUFFERFISH).*"));
        configure("config.yml", "fishing.replace-junk-with-random-fish", false);
        // With replacement off, the junk is dropped and no XP is given. With fish-only also off,
        // it is kept, still without XP.
        String removed = run("alice fish STICK");
        assertTrue(removed.contains("the catch is lost") && !removed.contains("XP"));
        configure("config.yml", "fishing.fish-only", false);
        String kept = run("alice fish STICK");
        assertTrue(kept.contains("alice caught 1x STICK") && !kept.contains("XP"));
    }

    @Test
    void treasureUnderFishOnlyGivesOnlyFishAndTemplates() throws IOException {
        // 100 percent per level at treasure level 1 makes a reward certain on every catch.
        configure("xp.yml", "upgrades.treasure.chance-percent-per-level", 100, "upgrades.treasure.rewards", List.of("NAME_TAG"));
        rod("alice", 0, 0, 0, 1);
        run("alice /fish testcatch cod");
        // Under fish-only, a non-fish reward such as a name tag is withheld.
        assertEquals(0, count("alice", Material.NAME_TAG));
        // The "SALMON:3" form gives three salmon.
        configure("xp.yml", "upgrades.treasure.rewards", List.of("SALMON:3"));
        run("alice /fish testcatch cod");
        assertEquals(3, count("alice", Material.SALMON));
        configure("config.yml", "fishing.fish-only", false);
        configure("xp.yml", "upgrades.treasure.rewards", List.of("NAME_TAG"));
        run("alice /fish testcatch cod");
        assertEquals(1, count("alice", Material.NAME_TAG));
    }

    @Test
    void masteryTemplatesAreNotGivenTwice() throws IOException {
        // A one-entry weighted list at 100 percent per level makes mastery 2 always find the Coast
        // template. The second find only reports it, so one copy remains.
        configure("xp.yml", "upgrades.mastery.templates.chance-percent-per-level", 100,
                "upgrades.mastery.templates.weighted-rewards", Map.of("COAST_ARMOR_TRIM_SMITHING_TEMPLATE", 1));
        rod("alice", 0, 0, 0, 0, 2);
        assertTrue(run("alice /fish testcatch cod").contains("[alice] Your rod found a Coast armor trim smithing template!"));
        assertTrue(run("alice /fish testcatch cod").contains("[alice] Your rod already found a Coast armor trim smithing template"));
        assertEquals(1, count("alice", Material.COAST_ARMOR_TRIM_SMITHING_TEMPLATE));
    }

    @Test
    void waterDetectionFindsTheSurfaceAndWiderSpan() throws IOException {
        run("alice op");
        // Confirming before both positions are set is refused.
        assertTrue(run("alice /pos confirm").contains("[alice] Set pos 1 and pos 2 with the selector first."));
        run("alice /fish editor");
        // A water layer at y 60 with a small pool at y 61 gives centre 5 61 3. The top water layer
        // is 61, the midpoints 4.5 and 2.5 round to 5 and 3, and radius 5.0 is half the ten-block
        // x span.
        run("fill 0 60 0 9 60 5 WATER");
        run("fill 2 61 2 3 61 3 WATER");
        run("alice left 0 59 0");
        assertTrue(run("alice right 9 62 5").contains("Water found: centre world 5 61 3, radius 5.0."));
        // With the scan capped at 10 blocks, the same corner reports no water.
        configure("config.yml", "fishing-area.editor-max-scan-blocks", 10);
        assertTrue(run("alice left 0 59 0").contains("[alice] No water found"));
        run("alice move 0 65 0 nether");
        assertTrue(run("alice right 1 60 1").contains("[alice] Both positions must be in the same world."));
    }

    @Test
    void areaHoldsWithinItsRadiusAndAcrossReloadAndRestart() throws Exception {
        rod("alice", 0);
        // A non-number radius and removing an absent area are both refused.
        assertTrue(run("alice /fish area set abc").contains("[alice] Radius must be a number."));
        assertTrue(run("alice /fish area remove").contains("[alice] This world has no fishing area."));
        run("alice /fish area set 5");
        // The catch at y 90 counts although the centre is at 65, because height is ignored.
        assertTrue(run("alice fish COD 4 90 4").contains("+10 XP"));
        // The area survives a reload, and 5 65 3 lies past the radius.
        run("/fishingreload");
        assertTrue(run("alice fish COD 5 65 3").contains("[alice] You can only fish inside the fishing area."));
        // The nether has no area, so fishing anywhere there is allowed.
        run("alice move 0 65 0 nether");
        assertTrue(run("alice fish COD 50 65 50").contains("+10 XP"));
        // data.yml keeps the area across a full restart.
        restart();
        assertEquals(5.0, plugin.dataService().area(player("alice").getWorld()).radius());
    }

    @Test
    void antiAfkWaitsForIdleTimeAndResetsOnMove() throws IOException {
        rod("alice", 0);
        run("bob op");
        // Under the default settings, five catches raise no alert.
        for (int i = 0; i < 5; i++) assertFalse(run("alice fish COD").contains("Anti-AFK"));
        configure("config.yml", "anti-afk.seconds-without-moving", 0, "anti-afk.same-spot-catches", 2);
        run("alice fish COD");
        // Moving resets the same-spot count, so the next catch counts as the first and the one
        // after it alerts.
        run("alice move 3 65 0");
        assertFalse(run("alice fish COD").contains("Anti-AFK"));
        assertTrue(run("alice fish COD").contains("[bob] [Anti-AFK]"));
    }

    @Test
    void sellReturnsUnpricedItemsAndNeedsFishAndAnEconomy() throws Exception {
        run("alice give NAME_TAG");
        run("alice /fish sell");
        run("alice click 54");
        run("alice click 0");
        // A name tag has no price, so nothing is sold and closing the menu returns it to the
        // player.
        assertTrue(run("alice click 49").contains("[alice] There is nothing to sell."));
        run("alice close");
        assertEquals(1, count("alice", Material.NAME_TAG));
        host.stop();
        // A new server with only PlaceholderAPI loaded has no economy, so selling is refused.
        start(List.of("PlaceholderAPI"));
        run("alice /fish sell");
        assertTrue(run("alice click 49").contains("[alice] Selling needs Vault and an economy plug-in."));
    }

    @Test
    void competitionRunsOnlyOnItsDaysAndBroadcastsOnceADay() throws IOException {
        // Tomorrow's day is not a competition day, so no broadcast happens and the tally stays
        // empty.
        configure("config.yml", "competition.days", List.of(LocalDate.now().getDayOfWeek().plus(1).name()));
        rod("alice", 0);
        assertFalse(run("alice fish COD").contains("competition"));
        assertTrue(plugin.dataService().topCompetition(3).isEmpty());
        configure("config.yml", "competition.days", List.of(LocalDate.now().getDayOfWeek().name()));
        assertTrue(run("alice fish COD").contains("competition has started"));
        // Only the first catch of the day broadcasts, though both catches are tallied.
        assertFalse(run("alice fish COD").contains("competition"));
        assertEquals(2, plugin.dataService().topCompetition(3).get(0).fish());
        configure("config.yml", "competition.days", Arrays.stream(DayOfWeek.values()).map(DayOfWeek::name).toList());
        TimeZone zone = TimeZone.getDefault();
        try {
            // Etc/GMT+12 is UTC-12 and Etc/GMT-14 is UTC+14, 26 hours apart, so the local date
            // moves forward between the two catches. With every weekday allowed, the new date
            // starts another competition.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            run("alice fish COD");
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            assertTrue(run("alice fish COD").contains("competition has started"), "the next competition day broadcasts again");
        } finally {
            // Restoring the zone keeps the change from leaking into later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void commandsRefuseWithoutPermission() {
        for (String command : List.of("/fish", "/fish give", "/fishingreload", "/fish editor", "/fish area set 3", "/fish npc show", "/fish testcatch", "/pos confirm")) {
            // Bob is never made an op, so every guarded command gives him the permission refusal.
            assertTrue(run("bob " + command).contains("[bob] You do not have permission to do that."), command);
        }
    }
}
