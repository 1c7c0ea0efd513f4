/*
 * Keeps arena definitions in memory by id, backed by arenas.yml in the plugin's data folder. The
 * constructor loads the file once, and each put adds or replaces an entry and then rewrites the
 * whole file from the map. The LinkedHashMap keeps the file's order on load and insertion order
 * afterwards, so saves list arenas in that order.
 */
package dev.cynofen.eventvault;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

final class ArenaRepository {
    private final JavaPlugin plugin;
    private final File file;
    private final Map<String, ArenaDefinition> arenas = new LinkedHashMap<>();

    ArenaRepository(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "arenas.yml");
        load();
    }

    ArenaDefinition get(String id) {
        return arenas.get(id);
    }

    boolean contains(String id) {
        return arenas.containsKey(id);
    }

    /**
     * Returns the map's live values view, which reflects later puts rather than being a snapshot.
     */
    Collection<ArenaDefinition> all() {
        return arenas.values();
    }

    void put(ArenaDefinition arena) {
        // Putting an existing id replaces that arena but keeps its position in the map, and so in
        // the saved file.
        arenas.put(arena.id(), arena);
        save();
    }

    private void load() {
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = data.getConfigurationSection("arenas");
        // A missing file, or one without an arenas section, leaves the map empty.
        if (root == null) {
            return;
        }

        for (String id : root.getKeys(false)) {
            ConfigurationSection section = root.getConfigurationSection(id);
            if (section == null) {
                continue;
            }
            ArenaDefinition arena = ArenaDefinition.read(id, section);
            // Invalid entries are logged and left out of the map, so the next save drops them from
            // the file.
            if (arena == null) {
                plugin.getLogger().warning("Skipping invalid arena definition: " + id);
                continue;
            }
            arenas.put(id, arena);
        }
    }

    private void save() {
        // The file is rebuilt from scratch on each save, so anything in it besides the loaded
        // arenas is lost.
        YamlConfiguration data = new YamlConfiguration();
        ConfigurationSection root = data.createSection("arenas");
        for (ArenaDefinition arena : arenas.values()) {
            arena.write(root.createSection(arena.id()));
        }
        try {
            data.save(file);
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not save arenas.yml: " + exception.getMessage());
        }
    }
}
