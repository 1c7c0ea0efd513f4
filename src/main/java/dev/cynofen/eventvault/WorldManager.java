/*
 * Builds EventVault world names from a configurable prefix and returns an already loaded world or
 * creates one. New worlds are flat and have structures turned off. Island arenas also use
 * VoidWorldGenerator, so their chunks stay empty.
 */
package dev.cynofen.eventvault;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.plugin.java.JavaPlugin;

/** Loads or creates EventVault worlds. */
final class WorldManager {
    private final JavaPlugin plugin;
    private final String worldPrefix;

    WorldManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.worldPrefix = plugin.getConfig().getString("world-prefix", "eventvault_");
    }

    /**
     * With the default prefix, arena id "lobby" gives "eventvault_lobby".
     */
    String worldNameFor(String arenaId) {
        return worldPrefix + arenaId;
    }

    World getOrCreate(ArenaDefinition arena) {
        World loaded = Bukkit.getWorld(arena.worldName());
        if (loaded != null) return loaded;
        return createWorld(arena.worldName(), arena.type());
    }

    /**
     * Checks for a loaded world again, so it can also be called directly.
     */
    World createWorld(String worldName, ArenaType type) {
        World existing = Bukkit.getWorld(worldName);
        if (existing != null) return existing;

        WorldCreator creator = new WorldCreator(worldName)
            .generateStructures(false)
            .type(WorldType.FLAT);
        if (type == ArenaType.ISLANDS) {
            creator.generator(new VoidWorldGenerator());
        }

        World world = Bukkit.createWorld(creator);
        // Null is still returned, so callers must handle a world that could not be created.
        if (world == null) {
            plugin.getLogger().severe("Paper could not create EventVault world '"
                + worldName + "'.");
        }
        return world;
    }
}
