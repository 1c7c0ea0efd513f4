package dev.cynofen.eventvault;

import java.util.Locale;

/**
 * The arena layouts ArenaBuilder can build. arenas.yml stores the lowercase name.
 */
enum ArenaType {
    FLAT,
    BOX,
    ISLANDS;

    /**
     * Accepts "flat", "box" or "islands" in any case. Anything else gives null, which every caller
     * checks for.
     */
    static ArenaType fromInput(String input) {
        for (ArenaType type : values()) {
            if (type.configValue().equals(input.toLowerCase(Locale.ROOT))) {
                return type;
            }
        }
        return null;
    }

    String configValue() {
        return name().toLowerCase(Locale.ROOT);
    }
}
