// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit;

public enum Material {
    AIR,
    BEDROCK,
    GRASS_BLOCK,
    DIRT,
    OAK_FENCE,
    SMOOTH_STONE,
    TINTED_GLASS
}
