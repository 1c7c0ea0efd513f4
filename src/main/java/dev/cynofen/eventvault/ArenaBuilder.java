/*
 * Builds one of three block layouts around the world origin and produces the arena record that
 * describes it. build works out the border width and spawn list from the type, wraps them with the
 * caller's id and world name, then calls reset. reset can also be called alone to restore an arena
 * later. A reset first sets time, weather, game rules and border, then removes every entity that
 * is not a player, then places blocks. Each layout fills its box with air first and then lays
 * floors and walls over it.
 */
package dev.cynofen.eventvault;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Difficulty;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

final class ArenaBuilder {
    /**
     * Half-widths in blocks of each layout, measured from block 0 on the X and Z axes; both the
     * block placement and borderFor use them.
     */
    private static final int FLAT_RADIUS = 32;
    private static final int BOX_RADIUS = 25;
    private static final int ISLANDS_RADIUS = 38;

    ArenaDefinition build(String id, ArenaType type, String worldName, World world) {
        // The definition takes its own copy of the spawn list, and the world is reset before
        // returning so a newly built arena is ready at once.
        ArenaDefinition arena = new ArenaDefinition(
                id, type, worldName, borderFor(type), spawnPoints(type, world)
        );
        reset(arena, world);
        return arena;
    }

    void reset(ArenaDefinition arena, World world) {
        // World settings come first so mob spawning is already off when the sweep below removes
        // entities.
        configureWorld(world, arena.borderSize());
        removeNonPlayers(world);
        switch (arena.type()) {
            case FLAT -> buildFlat(world);
            case BOX -> buildBox(world);
            case ISLANDS -> buildIslands(world);
        }
    }

    private void configureWorld(World world, int borderSize) {
        // 6000 ticks is midday; with the daylight and weather cycles turned off, the arena stays
        // at noon with clear skies.
        world.setTime(6000L);
        world.setStorm(false);
        world.setThundering(false);
        world.setDifficulty(Difficulty.PEACEFUL);
        world.setPVP(true);
        world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, false);
        world.setGameRule(GameRule.DO_WEATHER_CYCLE, false);
        world.setGameRule(GameRule.DO_MOB_SPAWNING, false);
        world.setGameRule(GameRule.KEEP_INVENTORY, true);

        WorldBorder border = world.getWorldBorder();
        // A center of 0.5 puts the border's middle at the middle of block 0,0, which is where
        // every layout is centred.
        border.setCenter(0.5D, 0.5D);
        border.setSize(borderSize);
    }

    private void removeNonPlayers(World world) {
        // Only players are kept; mobs, dropped items and any other entities left from earlier are
        // removed.
        for (Entity entity : world.getEntities()) {
            if (!(entity instanceof Player)) {
                entity.remove();
            }
        }
    }

    private void buildFlat(World world) {
        // The whole square from Y 62 to 78 is cleared first, then bedrock at 63 and grass at 64
        // overwrite that air, giving a 65 by 65 floor from -32 to 32.
        clear(world, FLAT_RADIUS, 62, 78);
        fill(world, -FLAT_RADIUS, FLAT_RADIUS, -FLAT_RADIUS, FLAT_RADIUS, 63, 63, Material.BEDROCK);
        fill(world, -FLAT_RADIUS, FLAT_RADIUS, -FLAT_RADIUS, FLAT_RADIUS, 64, 64, Material.GRASS_BLOCK);
        // A fence three blocks high, Y 65 to 67, stands on the outermost row of the grass.
        ring(world, FLAT_RADIUS, 65, 67, Material.OAK_FENCE);
        world.setSpawnLocation(new Location(world, 0.5D, 65D, 0.5D));
    }

    private void buildBox(World world) {
        clear(world, BOX_RADIUS, 62, 78);
        fill(world, -BOX_RADIUS, BOX_RADIUS, -BOX_RADIUS, BOX_RADIUS, 63, 63, Material.BEDROCK);
        fill(world, -BOX_RADIUS, BOX_RADIUS, -BOX_RADIUS, BOX_RADIUS, 64, 64, Material.SMOOTH_STONE);
        // Glass walls seven blocks high, Y 65 to 71, stand on the outer row of the 51 by 51 floor.
        ring(world, BOX_RADIUS, 65, 71, Material.TINTED_GLASS);
        world.setSpawnLocation(new Location(world, 0.5D, 65D, 0.5D));
    }

    private void buildIslands(World world) {
        // Clearing reaches down to Y 50, well below the island dirt, which goes no lower than Y
        // 61.
        clear(world, ISLANDS_RADIUS, 50, 78);
        // Sixteen islands sit on a 4 by 4 grid 18 blocks apart; spawnPoints repeats the same
        // coordinates, so the two lists must change together.
        for (int x : new int[] {-27, -9, 9, 27}) {
            for (int z : new int[] {-27, -9, 9, 27}) {
                island(world, x, z);
            }
        }
        // The world spawn is on the first island, one block above its grass top at Y 65.
        world.setSpawnLocation(new Location(world, -27.5D, 66D, -27.5D));
    }

    // Roughly round island with a grass top; the dirt gets shallower towards the edge.
    private void island(World world, int centerX, int centerZ) {
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                // Cells with x²+z² over 18 are skipped; for example (3,3) gives 18 and stays,
                // while (4,2) gives 20 and is dropped.
                if ((x * x) + (z * z) > 18) {
                    continue;
                }
                // Depth falls with Manhattan distance using integer division: the center gives 4,
                // so dirt fills Y 61 to 64, and (3,2) gives 4 - 5/2 = 2, so Y 63 to 64. The
                // minimum of 1 keeps at least one dirt block under every grass block.
                int depth = Math.max(1, 4 - ((Math.abs(x) + Math.abs(z)) / 2));
                fill(world, centerX + x, centerX + x, centerZ + z, centerZ + z, 65 - depth, 64, Material.DIRT);
                set(world, centerX + x, 65, centerZ + z, Material.GRASS_BLOCK);
            }
        }
    }

    private List<Location> spawnPoints(ArenaType type, World world) {
        List<Location> result = new ArrayList<>();
        // Islands get one spawn per island center, 16 in all, at Y 66, one block above the grass.
        if (type == ArenaType.ISLANDS) {
            for (int x : new int[] {-27, -9, 9, 27}) {
                for (int z : new int[] {-27, -9, 9, 27}) {
                    result.add(new Location(world, x + 0.5D, 66D, z + 0.5D));
                }
            }
            return result;
        }

        // Other types get 16 points 22.5 degrees apart on a circle of radius 18 for BOX or 24
        // otherwise, inside the 25- and 32-block walls. For example, on the flat layout index 4 is
        // 90 degrees, giving x about 0.5 and z 24.5.
        int radius = type == ArenaType.BOX ? 18 : 24;
        for (int index = 0; index < 16; index++) {
            double angle = Math.toRadians(index * 22.5D);
            result.add(new Location(world,
                    Math.cos(angle) * radius + 0.5D,
                    65D,
                    Math.sin(angle) * radius + 0.5D
            ));
        }
        return result;
    }

    /**
     * The border adds a margin beyond the outermost blocks: FLAT 72, BOX 58, ISLANDS 88.
     */
    private int borderFor(ArenaType type) {
        return switch (type) {
            case FLAT -> (FLAT_RADIUS * 2) + 8;
            case BOX -> (BOX_RADIUS * 2) + 8;
            case ISLANDS -> (ISLANDS_RADIUS * 2) + 12;
        };
    }

    private void clear(World world, int radius, int minY, int maxY) {
        fill(world, -radius, radius, -radius, radius, minY, maxY, Material.AIR);
    }

    private void ring(World world, int radius, int minY, int maxY, Material material) {
        for (int y = minY; y <= maxY; y++) {
            for (int x = -radius; x <= radius; x++) {
                set(world, x, y, -radius, material);
                set(world, x, y, radius, material);
            }
            // The X loop above covers the full north and south rows including corners, so this
            // loop stops one short at each end to avoid setting the corners twice.
            for (int z = -radius + 1; z < radius; z++) {
                set(world, -radius, y, z, material);
                set(world, radius, y, z, material);
            }
        }
    }

    /**
     * Bounds are inclusive on every axis, so a range from -32 to 32 covers 65 blocks.
     */
    private void fill(World world, int minX, int maxX, int minZ, int maxZ, int minY, int maxY, Material material) {
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    set(world, x, y, z, material);
                }
            }
        }
    }

    private void set(World world, int x, int y, int z, Material material) {
        // Passing false skips physics updates for each placement while the layout is being built.
        world.getBlockAt(x, y, z).setType(material, false);
    }
}
