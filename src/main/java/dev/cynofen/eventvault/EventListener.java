/*
 * Routes Bukkit player, death, respawn and block events to the event manager, which holds the
 * participant state. When a live participant dies, they keep inventory and level and drop nothing
 * before the manager is told. On respawn, a player is either sent to the spectator spawn or handed
 * back to the manager. Block breaks, placements and explosions are cancelled in any world the
 * manager reports as protected.
 */
package dev.cynofen.eventvault;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

final class EventListener implements Listener {
    private final JavaPlugin plugin;
    private final EventManager events;

    EventListener(JavaPlugin plugin, EventManager events) {
        this.plugin = plugin;
        this.events = events;
    }

    @EventHandler
    void onJoin(PlayerJoinEvent event) {
        // Every join goes to the manager; nothing is filtered here.
        events.restoreWhenSafe(event.getPlayer());
    }

    @EventHandler
    void onQuit(PlayerQuitEvent event) {
        events.handleQuit(event.getPlayer());
    }

    @EventHandler
    void onDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();
        // Deaths of anyone who is not a live participant are left untouched, with the server's
        // normal drops.
        if (!events.isAliveParticipant(player)) {
            return;
        }
        // Keeping inventory and level while clearing drops and experience means nothing falls onto
        // the arena and the player loses nothing.
        event.setKeepInventory(true);
        event.setKeepLevel(true);
        event.setDroppedExp(0);
        event.getDrops().clear();
        events.handleDeath(player);
    }

    @EventHandler
    void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (events.shouldSpectateAfterDeath(player)) {
            event.setRespawnLocation(events.spectatorSpawn());
            // runTask defers the game mode change to the next server tick, and the check is
            // repeated there because the player may have left or stopped qualifying in between.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (player.isOnline() && events.shouldSpectateAfterDeath(player)) {
                    player.setGameMode(GameMode.SPECTATOR);
                }
            });
            return;
        }

        // Every respawn that does not lead to spectating is handed to the manager.
        events.handleRespawnAfterEvent(player);
    }

    /**
     * ignoreCancelled skips events already cancelled elsewhere; these handlers only ever add a
     * cancellation.
     */
    @EventHandler(ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent event) {
        if (events.shouldProtectBlocks(event.getBlock().getWorld())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    void onBlockPlace(BlockPlaceEvent event) {
        if (events.shouldProtectBlocks(event.getBlock().getWorld())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    void onBlockExplode(BlockExplodeEvent event) {
        if (events.shouldProtectBlocks(event.getBlock().getWorld())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    void onEntityExplode(EntityExplodeEvent event) {
        // An entity explosion has no single block, so the world is taken from the explosion's
        // location.
        if (events.shouldProtectBlocks(event.getLocation().getWorld())) {
            event.setCancelled(true);
        }
    }
}
