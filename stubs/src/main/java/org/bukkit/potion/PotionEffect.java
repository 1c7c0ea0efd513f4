// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

/** Written to YAML as a map naming its class. */
public record PotionEffect(PotionEffectType type, int duration, int amplifier) {
    public PotionEffectType getType() {
        return type;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "PotionEffect");
        map.put("effect", type.name());
        map.put("duration", duration);
        map.put("amplifier", amplifier);
        return map;
    }

    public static PotionEffect deserialize(Map<?, ?> map) {
        return new PotionEffect(PotionEffectType.valueOf((String) map.get("effect")),
                ((Number) map.get("duration")).intValue(), ((Number) map.get("amplifier")).intValue());
    }
}
