/*
 * Checks the refusals, limits and fallbacks that the jobs depend on, mostly by matching the exact
 * message each bad input prints. Where a test needs other settings, config or arena files are
 * written before a restart. Several tests read back numbers the plug-in clamped, or react to
 * worlds the server has unloaded.
 */
package dev.cynofen.eventvault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RulesTest extends PluginTest {
    @Test
    void createChecksIdTypeAndPermission() {
        assertTrue(run("eventvault").contains("Usage: /eventvault <create|join|leave|start|stop|reset|status>"));
        assertTrue(run("eventvault create duel").contains("Usage: /eventvault create <id> <flat|box|islands>"));
        // ab has two characters, one short of the minimum of three.
        assertTrue(run("eventvault create ab flat").contains("Arena id must use 3–32 lowercase letters, numbers, _ or -."));
        assertTrue(run("eventvault create duel round").contains("Arena type must be flat, box or islands."));
        run("eventvault create duel flat");
        // Ids are compared without regard to case, so DUEL clashes with duel.
        assertTrue(run("eventvault create DUEL box").contains("An arena with that id already exists."));
        // A bare line runs as the console, which cannot join.
        assertTrue(run("eventvault join duel").contains("Only a player can join an event."));
        assertEquals("[alice] [EventVault] You do not have permission to manage EventVault.\n",
                run("connect alice", "as alice eventvault create").replace("alice joined the game\n", ""));
        // As an operator, alice passes the permission check.
        assertTrue(run("op alice", "as alice eventvault create dusk box").contains("[alice] [EventVault] Created box arena dusk."));
    }

    @Test
    void joinRefusesOtherArenaRepeatFullAndStarted() throws Exception {
        write("config.yml", "event:\n  max-players: 2\n");
        restart();
        run("eventvault create duel flat", "eventvault create dusk flat");
        run("connect alice", "connect bob", "connect carol", "as alice eventvault join duel");
        assertTrue(run("as bob eventvault join nowhere").contains("That arena does not exist."));
        // Only one session may wait or run across all arenas, so dusk is refused while duel waits.
        assertTrue(run("as bob eventvault join dusk").contains("Another EventVault event is already waiting or running."));
        assertTrue(run("as alice eventvault join duel").contains("You are already in this event."));
        run("as bob eventvault join duel");
        assertTrue(run("as carol eventvault join duel").contains("This event is full."));
        run("eventvault start duel");
        // Carol was refused as full before. Now the started refusal is given instead, so that
        // check comes first.
        assertTrue(run("as carol eventvault join duel").contains("This event has already started."));
    }

    @Test
    void startRefusalsAndConfigClamps() throws Exception {
        // Every value here is out of range. The test shows max-players raised to 2 (bob joins,
        // carol is refused), min-players raised to 2, no countdown, and a stop between 581 and 621
        // ticks rather than after 100.
        write("config.yml", "event:\n  min-players: 0\n  max-players: 1\n  countdown-seconds: -5\n"
                + "  duration-seconds: 5\n");
        restart();
        run("eventvault create duel flat", "connect alice", "connect bob", "connect carol");
        // With nobody joined, this refusal is given rather than the minimum-players one.
        assertTrue(run("eventvault start duel").contains("Players must join this arena before it can start."));
        run("as alice eventvault join duel", "as bob eventvault join duel");
        assertTrue(run("as carol eventvault join duel").contains("This event is full."));
        // bob is offline at the start and does not count towards the minimum of 2.
        assertTrue(run("quit bob", "eventvault start duel").contains("At least 2 players must join before starting."));
        run("connect bob", "as bob eventvault join duel", "eventvault start duel");
        // A second start during the first one is refused.
        assertTrue(run("eventvault start duel").contains("This event is already starting or running."));
        String begun = tick(1);
        // With the countdown clamped, the event begins on the very next tick and no "starts in"
        // line is printed.
        assertTrue(begun.contains("The event has started.") && !begun.contains("starts in"));
        assertFalse(tick(580).contains("stopped"));
        assertTrue(tick(40).contains("The event has been stopped."));
    }

    @Test
    void leaveBeforeStartClosesSessionWithLastPlayer() {
        run("eventvault create duel flat", "connect alice", "connect bob");
        assertTrue(run("as alice eventvault leave").contains("You are not in an EventVault event."));
        run("as alice eventvault join duel", "as bob eventvault join duel", "eventvault start duel");
        assertTrue(run("as alice eventvault leave").contains("[alice] [EventVault] You left the event."));
        // Alice's leave during the countdown keeps the session going with bob alone.
        assertTrue(run("eventvault status").contains("countdown — 1 participant(s)"));
        run("as bob eventvault leave");
        assertTrue(run("eventvault status").contains("No event is waiting or running."));
        // The last leave closes the session, so the countdown never finishes into a start.
        assertFalse(tick(300).contains("started"));
    }

    @Test
    void spawnIndexWrapsAround() {
        World world = Bukkit.getWorld("world");
        // Two spawns with no world of their own; spawnFor fills in the world it is given.
        ArenaDefinition arena = new ArenaDefinition("duel", ArenaType.FLAT, "w", 72,
                List.of(new Location(null, 1, 65, 1), new Location(null, 2, 65, 2, 90F, 0F)));
        // Index 3 wraps to 3 mod 2 = 1, the second spawn, which keeps its yaw of 90.
        assertEquals(new Location(world, 2, 65, 2, 90F, 0F), arena.spawnFor(3, world));
        // With no spawns, the world's own spawn is used.
        assertEquals(world.getSpawnLocation(),
                new ArenaDefinition("duel", ArenaType.FLAT, "w", 72, List.of()).spawnFor(0, world));
    }

    @Test
    void eliminationCountsOnce() {
        startEvent("alice", "bob", "carol");
        assertTrue(run("kill bob").contains("bob was eliminated. 2 remaining."));
        // This adds a second kill, a quit and carol's leave. Bob must not be counted again, so
        // carol's exit leaves 1 and alice wins.
        String again = run("kill bob", "quit bob", "as carol eventvault leave") + tick(1);
        assertFalse(again.contains("bob was eliminated"));
        assertTrue(again.contains("carol was eliminated. 1 remaining."));
        assertTrue(again.contains("alice won the event in duel!"));
    }

    @Test
    void protectionOnlyInEventWorldWhileActive() {
        run("eventvault create duel flat", "connect alice", "connect bob", "as alice eventvault join duel");
        // Alice is moved into the arena world while the session only waits, so breaking a block
        // there is allowed.
        player("alice").teleport(new Location(Bukkit.getWorld("eventvault_duel"), 0.5, 65, 0.5));
        assertTrue(run("break alice").contains("BlockBreakEvent done"));
        run("as bob eventvault join duel", "eventvault start duel");
        assertTrue(run("place alice DIRT").contains("BlockPlaceEvent cancelled"));
        run("connect carol");
        // Carol is not in the event and stands in the main world, so her explosion and placement
        // go through while the event runs.
        assertTrue(run("explode carol tnt", "place carol DIRT").contains("EntityExplodeEvent done\nBlockPlaceEvent done"));
    }

    @Test
    void resetRefusedDuringEvent() {
        assertTrue(run("eventvault reset duel").contains("That arena does not exist."));
        run("eventvault create duel flat", "connect alice", "as alice eventvault join duel");
        // A waiting session is enough to block a reset.
        assertTrue(run("eventvault reset duel").contains("Stop or finish the active event before resetting an arena."));
    }

    @Test
    void invalidArenaEntriesAreSkipped() throws Exception {
        // odd names an unknown type and blank has no world key. Only duel is valid, so one arena
        // loads.
        write("arenas.yml", "arenas:\n  odd:\n    type: round\n    world: eventvault_odd\n"
                + "  blank:\n    type: flat\n  duel:\n    type: box\n    world: eventvault_duel\n");
        String output = restart();
        assertTrue(output.contains("[WARNING] [EventVault] Skipping invalid arena definition: odd"));
        assertTrue(output.contains("[WARNING] [EventVault] Skipping invalid arena definition: blank"));
        assertTrue(output.contains("EventVault enabled. 1 arena(s) loaded."));
    }

    @Test
    void snapshotFallsBackToLoadedWorldOrStays() throws Exception {
        startEvent("alice", "bob", "carol", "dave");
        // Four players let two of them quit while alice and bob keep the event going.
        run("quit carol", "quit dave");
        // Carol's saved world is unloaded, so her restore falls back to the first loaded world,
        // the arena.
        Bukkit.getServer().unloadWorld(Bukkit.getWorld("world"), false);
        run("connect carol");
        tick(2);
        assertEquals(Bukkit.getWorld("eventvault_duel").getSpawnLocation(), player("carol").getLocation());
        Bukkit.getServer().unloadWorld(Bukkit.getWorld("eventvault_duel"), false);
        // With no world loaded at all, dave cannot be restored and his snapshot stays in the file.
        String output = run("connect dave") + tick(2);
        assertTrue(output.contains("[WARNING] [EventVault] Could not restore dave: no fallback world is loaded."));
        assertTrue(Files.readString(data("snapshots.yml")).contains(player("dave").getUniqueId().toString()));
    }
}
