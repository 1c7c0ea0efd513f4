// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit;

public class WorldBorder {
    private double size = 60_000_000;

    /** Nothing in the stand-in stops at the border, so only its size is kept. */
    public void setCenter(double x, double z) {
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getSize() {
        return size;
    }
}
