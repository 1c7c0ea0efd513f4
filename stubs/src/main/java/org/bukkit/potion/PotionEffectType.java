// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED,
    SLOWNESS
}
