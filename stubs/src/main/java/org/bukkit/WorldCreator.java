// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    private final String name;
    private WorldType type = WorldType.NORMAL;
    private ChunkGenerator generator;

    public WorldCreator(String name) {
        this.name = name;
    }

    /** The stand-in generates no terrain, so there are no structures to leave out. */
    public WorldCreator generateStructures(boolean generate) {
        return this;
    }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public String name() {
        return name;
    }

    public WorldType type() {
        return type;
    }

    public ChunkGenerator generator() {
        return generator;
    }
}
