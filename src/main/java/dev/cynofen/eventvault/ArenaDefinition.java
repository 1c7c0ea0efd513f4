/*
 * Holds one arena's id, type, world name, border width and spawn list, and converts it to and from
 * a configuration section. The spawn list is copied on construction and again on each call to
 * spawns(), so callers never hold the stored list. The stored spawns act as templates that
 * spawnFor rebinds to a world supplied at the time of use.
 */
package dev.cynofen.eventvault;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

final class ArenaDefinition {
    private final String id;
    private final ArenaType type;
    private final String worldName;
    private final int borderSize;
    private final List<Location> spawns;

    ArenaDefinition(String id, ArenaType type, String worldName, int borderSize, List<Location> spawns) {
        this.id = id;
        this.type = type;
        this.worldName = worldName;
        this.borderSize = borderSize;
        this.spawns = new ArrayList<>(spawns);
    }

    String id() {
        return id;
    }

    ArenaType type() {
        return type;
    }

    String worldName() {
        return worldName;
    }

    int borderSize() {
        return borderSize;
    }

    List<Location> spawns() {
        return new ArrayList<>(spawns);
    }

    /**
     * The index wraps with floorMod, so with 16 spawns index 17 gives spawn 1 and index -1 gives
     * spawn 15. An empty list falls back to the world's own spawn. The result keeps the template's
     * coordinates, yaw and pitch but uses the given world.
     */
    Location spawnFor(int index, World world) {
        if (spawns.isEmpty()) {
            return world.getSpawnLocation();
        }
        Location template = spawns.get(Math.floorMod(index, spawns.size()));
        return new Location(world, template.getX(), template.getY(), template.getZ(),
                template.getYaw(), template.getPitch());
    }

    void write(ConfigurationSection section) {
        section.set("type", type.configValue());
        section.set("world", worldName);
        section.set("border-size", borderSize);
        List<Location> savedSpawns = new ArrayList<>();
        // Each spawn is cloned before storing, so the section does not share Location objects with
        // this definition.
        for (Location spawn : spawns) {
            savedSpawns.add(spawn.clone());
        }
        section.set("spawns", savedSpawns);
    }

    static ArenaDefinition read(String id, ConfigurationSection section) {
        // Returns null when the type does not parse or the world name is missing or blank. List
        // entries that are not Location objects are silently dropped, and a missing border size
        // defaults to 96.
        ArenaType type = ArenaType.fromInput(section.getString("type", ""));
        String worldName = section.getString("world", "");
        if (type == null || worldName.isBlank()) {
            return null;
        }
        List<Location> spawns = new ArrayList<>();
        for (Object value : section.getList("spawns", List.of())) {
            if (value instanceof Location location) {
                spawns.add(location.clone());
            }
        }
        return new ArenaDefinition(id, type, worldName, section.getInt("border-size", 96), spawns);
    }
}
