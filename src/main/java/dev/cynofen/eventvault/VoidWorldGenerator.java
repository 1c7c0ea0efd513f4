package dev.cynofen.eventvault;

import java.util.Random;

import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

/** Generates an empty world without terrain. */
final class VoidWorldGenerator extends ChunkGenerator {
    /**
     * No blocks are placed at the noise stage, so the world gets no terrain.
     */
    @Override
    public void generateNoise(WorldInfo worldInfo, Random random,
            int chunkX, int chunkZ, ChunkData chunkData) {
        // Intentionally empty: chunks stay void.
    }
}
