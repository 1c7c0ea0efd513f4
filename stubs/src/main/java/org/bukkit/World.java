// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

public class World extends WorldInfo {
    private final WorldType type;
    private final ChunkGenerator generator;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final WorldBorder border = new WorldBorder();
    private Location spawn = new Location(this, 0.5D, 64D, 0.5D);

    public World(String name, WorldType type, ChunkGenerator generator) {
        super(name);
        this.type = type;
        this.generator = generator;
    }

    public WorldType getWorldType() {
        return type;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    // The stand-in has no time, weather, mobs or combat, so these settings change nothing.
    public void setTime(long time) {
    }

    public void setStorm(boolean storm) {
    }

    public void setThundering(boolean thundering) {
    }

    public void setDifficulty(Difficulty difficulty) {
    }

    public void setPVP(boolean pvp) {
    }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        return true;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    /** The stand-in has no mobs or items, so a world's entities are the online players in it. */
    public List<Entity> getEntities() {
        List<Entity> entities = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getLocation().getWorld() == this) {
                entities.add(player);
            }
        }
        return entities;
    }

    public Location getSpawnLocation() {
        return spawn;
    }

    public boolean setSpawnLocation(Location location) {
        this.spawn = location;
        return true;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this));
    }
}
