// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private Material type = Material.AIR;

    public Block(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public Material getType() {
        return type;
    }

    /** The stand-in has no block physics, so applyPhysics changes nothing. */
    public void setType(Material type, boolean applyPhysics) {
        this.type = type;
    }
}
