/*
 * Drives each plug-in job end to end through the PluginTest helpers: console and host lines
 * through run, time through tick, and restarts on the same data folder. Most tests record a
 * player's state before an event and compare it afterwards, so a restore is proven when the two
 * strings match. Assertions check printed lines, blocks in the arena world and the YAML files the
 * plug-in writes.
 */
package dev.cynofen.eventvault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** One test for each job in JOBS.md, in its order. */
class JobsTest extends PluginTest {
    /** Gives the player a state of their own before the event, and returns it. */
    private String prepare(String name) {
        run("connect " + name, "give " + name + " DIRT 5");
        Player player = player(name);
        // Creative mode, Speed and the five dirt all differ from what a started event gives
        // (survival, empty inventory, no effects). A later match with the returned state therefore
        // shows that a real restore took place.
        player.setGameMode(GameMode.CREATIVE);
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 1));
        return state(player);
    }

    @Test
    void enableWritesDefaultsAndLoadsArenas() throws Exception {
        // The @BeforeEach restart has already enabled the plug-in once, and that enable is what
        // writes these default files.
        assertTrue(Files.exists(data("config.yml")) && Files.exists(data("messages.yml")));
        run("eventvault create duel flat");
        // The count of 1 shows that the arena saved by create is read back from arenas.yml on the
        // new server.
        assertTrue(restart().contains("[INFO] [EventVault] EventVault enabled. 1 arena(s) loaded."));
    }

    @Test
    void createBuildsIslandsArena() throws Exception {
        // Id and type are given in mixed case. The world name eventvault_duel, the message and the
        // stored type all show them lowercased.
        String output = run("eventvault create Duel ISLANDS");
        assertTrue(output.contains("[world] Created eventvault_duel (FLAT, generator VoidWorldGenerator)"));
        assertTrue(output.contains("[EventVault] Created islands arena duel."));
        World world = Bukkit.getWorld("eventvault_duel");
        assertEquals(Material.GRASS_BLOCK, world.getBlockAt(27, 65, -9).getType());
        assertEquals(Material.DIRT, world.getBlockAt(27, 61, -9).getType());
        assertEquals(Material.AIR, world.getBlockAt(18, 65, -9).getType());
        assertEquals(88, world.getWorldBorder().getSize());
        assertEquals(new Location(world, -27.5, 66, -27.5), world.getSpawnLocation());
        assertTrue(Files.readString(data("arenas.yml")).contains("type: islands"));
    }

    @Test
    void joinOpensSession() {
        run("eventvault create duel flat", "connect alice");
        // The upper-case id DUEL still finds the arena that was created as duel.
        assertTrue(run("as alice eventvault join DUEL").contains("[alice] [EventVault] You joined the event in duel."));
    }

    @Test
    void leaveWhileRunningEliminatesAndRestores() {
        String before = prepare("alice");
        startEvent("alice", "bob", "carol");
        String output = run("as alice eventvault leave");
        assertTrue(output.contains("[alice] [EventVault] You left the event."));
        // Three players joined, so one leaving mid-event leaves 2.
        assertTrue(output.contains("[EventVault] alice was eliminated. 2 remaining."));
        assertEquals(before, state(player("alice")));
    }

    @Test
    void startCountsDownAndPlacesPlayers() {
        prepare("alice");
        // startEvent waits 201 ticks, which is enough for the countdown from 10, at 20 ticks a
        // second, to finish and for the start to run.
        String output = startEvent("alice", "bob");
        assertTrue(output.contains("[alice] [EventVault] The event in duel starts in 10..."));
        assertTrue(output.contains("[EventVault] The event in duel starts in 1..."));
        assertTrue(output.contains("[bob] title: EventVault / Last player standing wins."));
        assertTrue(output.contains("[EventVault] The event has started. Last player standing wins!"));
        World arena = Bukkit.getWorld("eventvault_duel");
        Player alice = player("alice");
        // Join order: alice gets spawn 0 at angle 0, bob spawn 1 at 22.5 degrees.
        assertEquals(new Location(arena, 24.5, 65, 0.5), alice.getLocation());
        // For example, 24 × cos 22.5° ≈ 22.17 and 24 × sin 22.5° ≈ 9.18. Bob therefore stands near
        // (22.67, 65, 9.68), on the same radius-24 circle around 0.5, 0.5 as alice.
        double angle = Math.toRadians(22.5);
        assertEquals(new Location(arena, Math.cos(angle) * 24 + 0.5, 65, Math.sin(angle) * 24 + 0.5),
                player("bob").getLocation());
        // Inventory and effects are emptied at the start, and prepare's creative mode gives way to
        // survival.
        assertEquals("[] []", alice.getInventory() + " " + alice.getActivePotionEffects());
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        // One tick lets the bar update run once. Both bars then show the whole time left, 10:00,
        // and the boss bar stands at 100%.
        tick(1);
        assertTrue(run("info alice").contains(
                "action bar \"EventVault: 10:00 | 2 alive\", boss bar \"EventVault | 10:00 | 2 alive\" 100%"));
    }

    @Test
    void lastPlayerStandingWins() {
        String before = prepare("bob");
        startEvent("alice", "bob", "carol");
        Player bob = player("bob");
        // Dirt given after the start is exactly what bob holds as a spectator after dying. This
        // shows that the death leaves that inventory in place rather than bringing the snapshot
        // back early.
        run("give bob DIRT 1");
        assertTrue(run("kill bob").contains("[EventVault] bob was eliminated. 2 remaining."));
        tick(1);
        assertEquals(GameMode.SPECTATOR, bob.getGameMode());
        assertEquals("eventvault_duel", bob.getLocation().getWorld().getName());
        assertEquals("[1 DIRT]", bob.getInventory().toString());
        // The tick's output is added to the quit's, so the win is found whichever of the two
        // prints it.
        String output = run("quit carol") + tick(1);
        assertTrue(output.contains("[EventVault] carol was eliminated. 1 remaining."));
        assertTrue(output.contains("[alice] [EventVault] alice won the event in duel!"));
        // Bob, eliminated earlier, gets his pre-event state back only once the event ends.
        assertEquals(before, state(bob));
        // Alice, the winner, is sent back to the main world.
        assertEquals("world", player("alice").getLocation().getWorld().getName());
    }

    @Test
    void timeLimitStopsEvent() throws Exception {
        // With no countdown and 30 seconds the limit is 600 ticks. startEvent's 201 plus 390 makes
        // 591 with no stop, and 20 more reach 611, past the limit.
        write("config.yml", "event:\n  countdown-seconds: 0\n  duration-seconds: 30\n");
        restart();
        String before = prepare("alice");
        startEvent("alice", "bob");
        assertFalse(tick(390).contains("stopped"));
        assertTrue(tick(20).contains("[alice] [EventVault] The event has been stopped."));
        assertEquals(before, state(player("alice")));
    }

    @Test
    void stopRestoresAndResetsArena() throws Exception {
        write("config.yml", "event:\n  protect-arena-blocks: false\n");
        restart();
        String before = prepare("alice");
        startEvent("alice", "bob");
        // Alice stands at spawn 0, (24.5, 65, 0.5), so the block broken under her feet is (24, 64,
        // 0). With protection off it turns to air.
        assertTrue(run("break alice").contains("BlockBreakEvent done"));
        World arena = Bukkit.getWorld("eventvault_duel");
        assertEquals(Material.AIR, arena.getBlockAt(24, 64, 0).getType());
        assertTrue(run("eventvault stop").contains("[EventVault] The event has been stopped."));
        assertEquals(before, state(player("alice")));
        // Stopping also rebuilds the arena, which brings the broken grass back.
        assertEquals(Material.GRASS_BLOCK, arena.getBlockAt(24, 64, 0).getType());
    }

    @Test
    void resetRebuildsArena() {
        run("eventvault create duel box");
        World arena = Bukkit.getWorld("eventvault_duel");
        // The block is removed straight on the world, outside any event, so only the reset can
        // bring the glass back.
        arena.getBlockAt(25, 66, 0).setType(Material.AIR, false);
        assertTrue(run("eventvault reset duel").contains("[EventVault] Arena reset safely."));
        assertEquals(Material.TINTED_GLASS, arena.getBlockAt(25, 66, 0).getType());
    }

    @Test
    void statusDescribesSession() {
        assertTrue(run("eventvault status").contains("[EventVault] No event is waiting or running."));
        run("eventvault create duel flat", "connect alice", "as alice eventvault join duel");
        assertTrue(run("eventvault status").contains("[EventVault] Arena duel — waiting — 1 participant(s), 0 alive."));
    }

    @Test
    void tabCompletesIdsAndTypes() {
        run("eventvault create duel flat", "eventvault create dusk box", "connect alice");
        assertTrue(run("tab alice eventvault ").contains("tab: create, join, leave, start, stop, reset, status"));
        // The partial du matches both arena ids.
        assertTrue(run("tab alice eventvault reset du").contains("tab: duel, dusk"));
        assertTrue(run("tab alice eventvault create x I").contains("tab: islands"));
        // leave takes no argument, so its completion list is empty.
        assertTrue(run("tab alice eventvault leave ").contains("[alice] tab: \n"));
    }

    @Test
    void arenaIsProtectedWhileRunning() {
        startEvent("alice", "bob");
        String output = run("break alice", "place alice DIRT", "explode alice tnt", "explode alice bed");
        // Protection is on by default, so all four changes are cancelled and the grass under alice
        // stays.
        assertEquals("BlockBreakEvent cancelled\nBlockPlaceEvent cancelled\nEntityExplodeEvent cancelled\n"
                + "BlockExplodeEvent cancelled\n", output);
        assertEquals(Material.GRASS_BLOCK, Bukkit.getWorld("eventvault_duel").getBlockAt(24, 64, 0).getType());
    }

    @Test
    void snapshotIsRestoredOnRejoin() throws Exception {
        String before = prepare("carol");
        startEvent("alice", "bob", "carol");
        Player carol = player("carol");
        String id = carol.getUniqueId().toString();
        run("quit carol");
        // Quitting mid-event stores carol's snapshot in snapshots.yml under her UUID.
        assertTrue(Files.readString(data("snapshots.yml")).contains(id));
        // The restore message is looked for across the join and the next two ticks together.
        // Afterwards the entry must be gone from the file.
        String output = run("connect carol") + tick(2);
        assertTrue(output.contains("[carol] [EventVault] Your inventory and position were restored."));
        assertEquals(before, state(carol));
        assertFalse(Files.readString(data("snapshots.yml")).contains(id));
    }

    @Test
    void disableRestoresPlayersAndCancelsTasks() throws Exception {
        String before = prepare("alice");
        startEvent("alice", "bob");
        tick(1);
        // stop disables the plug-in. The player must then be restored, the boss bar gone, no task
        // left to print anything in 100 ticks and no snapshot left on disk.
        run("stop");
        assertEquals(before, state(player("alice")));
        assertFalse(run("info alice").contains("boss bar"));
        assertEquals("", tick(100));
        assertFalse(Files.readString(data("snapshots.yml")).contains(player("alice").getUniqueId().toString()));
    }

    @Test
    void messagesUseFilePrefixAndPlaceholders() throws Exception {
        write("messages.yml", "prefix: '<gray>>> '\nstarted: '<bold>Go, {id}!</bold>'\n"
                + "eliminated: '{player} out, {remaining} left'\n");
        restart();
        run("eventvault create duel flat", "connect alice");
        // The file gives no joined message, so the missing-message text appears instead, still
        // behind the file's prefix.
        assertTrue(run("as alice eventvault join duel").contains("[alice] >> Missing EventVault message: joined"));
        String output = startEvent("alice", "bob") + run("kill bob");
        // The test expects {id} to stay literal in started while {player} and {remaining} are
        // filled in. The line without a player tag is the console's copy of the broadcast.
        assertTrue(output.contains("[bob] >> Go, {id}!"));
        assertTrue(output.contains("\n>> Go, {id}!"));
        assertTrue(output.contains("[alice] >> bob out, 1 left"));
    }
}
