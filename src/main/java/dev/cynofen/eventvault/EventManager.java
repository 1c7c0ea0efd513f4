/*
 * Runs one last-player-standing event at a time. Players join a session that is created on demand
 * and moves from WAITING to COUNTDOWN to RUNNING. start() launches a one-second countdown task
 * that calls begin(), which snapshots, clears and teleports each online participant and then
 * starts a timer task with a boss bar. Deaths, quits and in-game leaves go through eliminate(),
 * which schedules a win check. endSession() clears the session, cancels both tasks, announces the
 * result, restores snapshots and may reset the arena. The session, task and boss bar fields are
 * shared by commands, listener hooks and scheduler callbacks, so each method null-checks the
 * session before using it.
 */
package dev.cynofen.eventvault;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitTask;

final class EventManager {
    private final JavaPlugin plugin;
    private final ArenaRepository arenas;
    private final SnapshotRepository snapshots;
    private final WorldManager worlds;
    private final ArenaBuilder arenaBuilder;
    private final Messages messages;
    private final int minPlayers;
    private final int maxPlayers;
    private final int countdownSeconds;
    private final int durationSeconds;
    private final boolean protectBlocks;
    private final boolean resetAfterEvent;

    /**
     * Null when no event is waiting or running. join() creates it; it is cleared by endSession(),
     * shutdown(), the last leave() before the event runs, and the early exits in begin().
     */
    private EventSession session;
    /**
     * Scheduler task and boss bar handles. The cancel and remove helpers set them back to null, so
     * calling those helpers twice does nothing the second time.
     */
    private BukkitTask countdownTask;
    private BukkitTask timerTask;
    private BossBar bossBar;

    EventManager(JavaPlugin plugin, ArenaRepository arenas, SnapshotRepository snapshots,
                 WorldManager worlds, ArenaBuilder arenaBuilder, Messages messages) {
        this.plugin = plugin;
        this.arenas = arenas;
        this.snapshots = snapshots;
        this.worlds = worlds;
        this.arenaBuilder = arenaBuilder;
        this.messages = messages;
        // Config values are clamped: min-players is at least 2, max-players is at least the
        // minimum, the countdown is at least 0 and the duration is at least 30 seconds. For
        // example, min-players 5 with max-players 3 gives a minimum of 5 and a maximum of 5.
        this.minPlayers = Math.max(2, plugin.getConfig().getInt("event.min-players", 2));
        this.maxPlayers = Math.max(minPlayers, plugin.getConfig().getInt("event.max-players", 16));
        this.countdownSeconds = Math.max(0, plugin.getConfig().getInt("event.countdown-seconds", 10));
        this.durationSeconds = Math.max(30, plugin.getConfig().getInt("event.duration-seconds", 600));
        this.protectBlocks = plugin.getConfig().getBoolean("event.protect-arena-blocks", true);
        this.resetAfterEvent = plugin.getConfig().getBoolean("event.reset-arena-after-event", true);
    }

    Collection<ArenaDefinition> arenas() {
        return arenas.all();
    }

    ArenaDefinition arena(String id) {
        return arenas.get(id);
    }

    /**
     * Returns null on success or an error string to show the sender. The world name comes from the
     * id through WorldManager, and the arena is stored only after its world exists.
     */
    String createArena(String id, ArenaType type) {
        if (arenas.contains(id)) {
            return "An arena with that id already exists.";
        }
        World world = worlds.createWorld(worlds.worldNameFor(id), type);
        if (world == null) {
            return "Paper could not create the event world. Check the console.";
        }

        ArenaDefinition arena = arenaBuilder.build(id, type, world.getName(), world);
        arenas.put(arena);
        return null;
    }

    String resetArena(String id) {
        ArenaDefinition arena = arenas.get(id);
        if (arena == null) {
            return "That arena does not exist.";
        }
        // This refuses while any session exists, even one waiting for a different arena.
        if (session != null) {
            return "Stop or finish the active event before resetting an arena.";
        }
        World world = worlds.getOrCreate(arena);
        if (world == null) {
            return "Could not load the event world. Check the console.";
        }
        arenaBuilder.reset(arena, world);
        return null;
    }

    String join(Player player, String arenaId) {
        ArenaDefinition arena = arenas.get(arenaId);
        if (arena == null) {
            return "That arena does not exist.";
        }
        // The first joiner decides which arena the session is bound to. A freshly created session
        // passes every check below it, and joins for other ids are rejected until the session
        // ends.
        if (session == null) {
            session = new EventSession(arena);
        }
        if (!session.arena().id().equals(arenaId)) {
            return "Another EventVault event is already waiting or running.";
        }
        if (session.state() != EventState.WAITING) {
            return "This event has already started.";
        }
        if (session.isParticipant(player.getUniqueId())) {
            return "You are already in this event.";
        }
        // For example, with max-players 16 the seventeenth join is rejected.
        if (session.participants().size() >= maxPlayers) {
            return "This event is full.";
        }

        session.participants().add(player.getUniqueId());
        messages.send(player, "joined", Map.of("id", arenaId));
        return null;
    }

    String leave(Player player) {
        if (session == null || !session.isParticipant(player.getUniqueId())) {
            return "You are not in an EventVault event.";
        }
        // Before the event runs, leaving just removes the player from both sets. Once the event is
        // running, eliminate() is used instead, with immediate restore. A participant who is
        // already eliminated gets null back and nothing changes.
        if (session.state() == EventState.WAITING || session.state() == EventState.COUNTDOWN) {
            session.participants().remove(player.getUniqueId());
            session.alive().remove(player.getUniqueId());
            messages.send(player, "left");
            // When the last participant leaves, any countdown is cancelled and the session is
            // dropped, so another arena can be joined.
            if (session.participants().isEmpty()) {
                cancelCountdown();
                session = null;
            }
            return null;
        }
        eliminate(player, true);
        return null;
    }

    String start(String arenaId) {
        if (session == null || !session.arena().id().equals(arenaId)) {
            return "Players must join this arena before it can start.";
        }
        if (session.state() != EventState.WAITING) {
            return "This event is already starting or running.";
        }
        // Offline participants are removed before the minimum is checked, so players who have
        // disconnected do not count toward it.
        removeOfflineParticipants();
        if (session.participants().size() < minPlayers) {
            return "At least " + minPlayers + " players must join before starting.";
        }

        // The state is set before the countdown starts. This makes a second start() fail, and the
        // countdown task's guard sees COUNTDOWN on its first run.
        session.state(EventState.COUNTDOWN);
        startCountdown();
        return null;
    }

    String stop() {
        if (session == null) {
            return "There is no active EventVault event.";
        }
        // This works in any state and always announces "stopped", because no winner is passed.
        endSession(null, false);
        return null;
    }

    /**
     * Acts only on players still alive in a running event. They become spectators instead of being
     * restored.
     */
    void handleDeath(Player player) {
        if (!isAliveParticipant(player)) {
            return;
        }
        eliminate(player, false);
    }

    void handleQuit(Player player) {
        if (isAliveParticipant(player)) {
            eliminate(player, false);
        }
    }

    /**
     * Waits 2 ticks, then checks again that the player is online. The "restored" message is sent
     * only when restore reports success.
     */
    void restoreWhenSafe(Player player) {
        if (!snapshots.has(player.getUniqueId())) {
            return;
        }
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline() && snapshots.restore(player)) {
                messages.send(player, "restored");
            }
        }, 2L);
    }

    /**
     * True for a participant who was already eliminated while the event is running.
     */
    boolean shouldSpectateAfterDeath(Player player) {
        return session != null
                && session.state() == EventState.RUNNING
                && session.isParticipant(player.getUniqueId())
                && !session.alive().contains(player.getUniqueId());
    }

    /**
     * Falls back to the spawn of the server's first loaded world when there is no session or the
     * arena world cannot be loaded.
     */
    Location spectatorSpawn() {
        if (session == null) {
            return Bukkit.getWorlds().get(0).getSpawnLocation();
        }
        World world = worlds.getOrCreate(session.arena());
        return world == null ? Bukkit.getWorlds().get(0).getSpawnLocation() : world.getSpawnLocation();
    }

    void handleRespawnAfterEvent(Player player) {
        if (snapshots.has(player.getUniqueId())) {
            restoreWhenSafe(player);
        }
    }

    boolean shouldProtectBlocks(World world) {
        return protectBlocks && isActiveEventWorld(world);
    }

    /**
     * COUNTDOWN counts as active as well as RUNNING, so block protection starts before players are
     * teleported. Worlds are matched by name.
     */
    boolean isActiveEventWorld(World world) {
        return session != null
                && (session.state() == EventState.RUNNING || session.state() == EventState.COUNTDOWN)
                && session.arena().worldName().equals(world.getName());
    }

    boolean isAliveParticipant(Player player) {
        return session != null
                && session.state() == EventState.RUNNING
                && session.alive().contains(player.getUniqueId());
    }

    boolean isSessionParticipant(Player player) {
        return session != null && session.isParticipant(player.getUniqueId());
    }

    String status() {
        if (session == null) {
            return "No event is waiting or running.";
        }
        // Example output: "Arena arena1 — running — 4 participant(s), 2 alive."
        return "Arena " + session.arena().id()
                + " — " + session.state().name().toLowerCase()
                + " — " + session.participants().size() + " participant(s), "
                + session.alive().size() + " alive.";
    }

    /**
     * Used when the plugin is disabled. It cancels both tasks and restores online, living
     * participants, but it does not broadcast a result or reset the arena as endSession() does.
     * saveNow() runs even when no session exists.
     */
    void shutdown() {
        cancelCountdown();
        cancelTimer();
        removeBossBar();
        if (session != null) {
            for (UUID participantId : session.participants()) {
                Player player = Bukkit.getPlayer(participantId);
                if (player != null && player.isOnline() && !player.isDead()) {
                    snapshots.restore(player);
                }
            }
            session = null;
        }
        snapshots.saveNow();
    }

    private void startCountdown() {
        // A one-element array lets the lambda change the counter between runs.
        int[] remaining = {countdownSeconds};
        // Runs once per second (every 20 ticks). With 10 seconds it broadcasts 10 down to 1 on the
        // first ten runs, then begins the event on the eleventh run. With 0 it begins on the first
        // run.
        countdownTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Stops itself if the session ended or left COUNTDOWN, for example after stop() or
            // after every participant left.
            if (session == null || session.state() != EventState.COUNTDOWN) {
                cancelCountdown();
                return;
            }
            if (remaining[0] <= 0) {
                cancelCountdown();
                begin();
                return;
            }
            messages.broadcast("countdown", Map.of("id", session.arena().id(), "seconds", String.valueOf(remaining[0])));
            remaining[0]--;
        }, 0L, 20L);
    }

    private void begin() {
        if (session == null) {
            return;
        }
        removeOfflineParticipants();
        // The session is dropped directly here, because no snapshots have been taken for it yet
        // and so nothing needs restoring.
        if (session.participants().size() < minPlayers) {
            messages.broadcast("stopped", Map.of());
            session = null;
            return;
        }

        World world = worlds.getOrCreate(session.arena());
        if (world == null) {
            messages.broadcast("stopped", Map.of());
            session = null;
            return;
        }

        // The arena is rebuilt before anyone is teleported into it.
        arenaBuilder.reset(session.arena(), world);
        session.state(EventState.RUNNING);
        // alive is rebuilt only from players who are actually prepared below.
        session.alive().clear();

        // The list follows join order, because participants is insertion-ordered. The index also
        // counts skipped offline players, so each spawn matches the player's position in the list.
        List<UUID> orderedPlayers = new ArrayList<>(session.participants());
        for (int index = 0; index < orderedPlayers.size(); index++) {
            Player player = Bukkit.getPlayer(orderedPlayers.get(index));
            if (player == null || !player.isOnline()) {
                continue;
            }
            // The snapshot must be taken before prepareForEvent() clears the inventory. In the
            // other order the snapshot would hold the cleared state.
            snapshots.save(player);
            prepareForEvent(player);
            Location spawn = session.arena().spawnFor(index, world);
            player.teleport(spawn);
            player.sendTitle("EventVault", "Last player standing wins.", 5, 40, 10);
            session.alive().add(player.getUniqueId());
        }

        // Players who go offline between pruning and teleport can leave too few alive.
        // endSession() then restores those who were already teleported and announces "stopped".
        if (session.alive().size() < minPlayers) {
            endSession(null, false);
            return;
        }

        messages.broadcast("started", Map.of());
        startTimer();
    }

    private void prepareForEvent(Player player) {
        player.getInventory().clear();
        player.getInventory().setArmorContents(new ItemStack[4]);
        player.getInventory().setItemInOffHand(null);
        player.setGameMode(GameMode.SURVIVAL);
        player.setAllowFlight(false);
        player.setFlying(false);
        // Health is set to the player's maximum health attribute value, not a fixed 20.
        player.setHealth(player.getAttribute(Attribute.MAX_HEALTH).getValue());
        player.setFoodLevel(20);
        player.setSaturation(5.0f);
        player.setFireTicks(0);
        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }
    }

    private void startTimer() {
        bossBar = Bukkit.createBossBar("EventVault", BarColor.PURPLE, BarStyle.SOLID);
        // Every online participant gets the boss bar, including those eliminated later, while the
        // action bar below goes only to players still alive.
        forEachOnlineParticipant(bossBar::addPlayer);
        int[] remaining = {durationSeconds};
        timerTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (session == null || session.state() != EventState.RUNNING) {
                cancelTimer();
                return;
            }
            // Progress is the remaining fraction clamped to the range 0 to 1. For example, 300 of
            // 600 seconds gives 0.5.
            bossBar.setProgress(Math.max(0.0, Math.min(1.0, remaining[0] / (double) durationSeconds)));
            bossBar.setTitle("EventVault | " + formatTime(remaining[0]) + " | " + session.alive().size() + " alive");
            forEachOnlineAlive(player -> player.sendActionBar(Component.text("EventVault: " + formatTime(remaining[0]) + " | " + session.alive().size() + " alive")));
            // The value is compared before it is decremented. With 600 seconds, the first run
            // shows 10:00, and the run that shows 00:00 (the 601st) ends the session.
            if (remaining[0]-- <= 0) {
                endSession(null, false);
            }
        }, 0L, 20L);
    }

    private void eliminate(Player player, boolean restoreImmediately) {
        // Players who are not in alive are ignored, so repeated death, quit or leave calls for the
        // same player do nothing.
        if (session == null || !session.alive().remove(player.getUniqueId())) {
            return;
        }
        // The player is restored only when that was requested (from leave), the player is not dead
        // and the restore succeeds. In every other case the player becomes a spectator.
        if (restoreImmediately && !player.isDead() && snapshots.restore(player)) {
            messages.send(player, "left");
        } else {
            player.setGameMode(GameMode.SPECTATOR);
        }

        messages.broadcast("eliminated", Map.of("player", player.getName(), "remaining", String.valueOf(session.alive().size())));
        // The win check runs on a later tick, after the current death, quit or command handling
        // has returned.
        Bukkit.getScheduler().runTask(plugin, this::finishIfOneRemains);
    }

    private void finishIfOneRemains() {
        if (session == null || session.state() != EventState.RUNNING || session.alive().size() > 1) {
            return;
        }
        // If nobody is left alive, winnerId is null and endSession() announces "stopped" instead
        // of a winner.
        UUID winnerId = session.alive().stream().findFirst().orElse(null);
        endSession(winnerId, true);
    }

    private void endSession(UUID winnerId, boolean hasWinner) {
        if (session == null) {
            return;
        }
        EventSession endingSession = session;
        // The field is cleared first, so nested calls such as the timer guard,
        // finishIfOneRemains() or isAliveParticipant() see no session. endingSession keeps the
        // data needed below.
        session = null;
        cancelCountdown();
        cancelTimer();
        removeBossBar();

        if (hasWinner && winnerId != null) {
            Player winner = Bukkit.getPlayer(winnerId);
            // An offline winner's name comes from the OfflinePlayer, and when that name is null
            // "Unknown" is shown.
            String winnerName = winner == null ? Bukkit.getOfflinePlayer(winnerId).getName() : winner.getName();
            messages.broadcast("winner", Map.of("id", endingSession.arena().id(), "player", winnerName == null ? "Unknown" : winnerName));
        } else {
            messages.broadcast("stopped", Map.of());
        }

        for (UUID participantId : endingSession.participants()) {
            Player player = Bukkit.getPlayer(participantId);
            // Dead participants are skipped here. Their snapshots remain, so
            // handleRespawnAfterEvent() can restore them after they respawn.
            if (player != null && player.isOnline() && !player.isDead()) {
                snapshots.restore(player);
            }
        }

        if (resetAfterEvent) {
            World world = worlds.getOrCreate(endingSession.arena());
            if (world != null) {
                arenaBuilder.reset(endingSession.arena(), world);
            }
        }
    }

    private void removeOfflineParticipants() {
        if (session == null) {
            return;
        }
        // alive is then trimmed so it stays a subset of participants.
        session.participants().removeIf(playerId -> {
            Player player = Bukkit.getPlayer(playerId);
            return player == null || !player.isOnline();
        });
        session.alive().retainAll(session.participants());
    }

    private void forEachOnlineParticipant(Consumer<Player> action) {
        if (session == null) {
            return;
        }
        for (UUID participantId : session.participants()) {
            Player player = Bukkit.getPlayer(participantId);
            if (player != null && player.isOnline()) {
                action.accept(player);
            }
        }
    }

    private void forEachOnlineAlive(Consumer<Player> action) {
        if (session == null) {
            return;
        }
        for (UUID playerId : session.alive()) {
            Player player = Bukkit.getPlayer(playerId);
            if (player != null && player.isOnline()) {
                action.accept(player);
            }
        }
    }

    private void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void removeBossBar() {
        if (bossBar != null) {
            bossBar.removeAll();
            bossBar = null;
        }
    }

    /**
     * Example: 125 seconds becomes "02:05". Negative values are clamped to "00:00".
     */
    private String formatTime(int seconds) {
        int bounded = Math.max(0, seconds);
        return String.format("%02d:%02d", bounded / 60, bounded % 60);
    }
}
