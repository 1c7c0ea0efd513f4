// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.generator;

import java.util.Random;

/** The stand-in world keeps its generator but makes no terrain: its blocks are air until set. */
public abstract class ChunkGenerator {
    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {
    }

    public static class ChunkData {
    }
}
