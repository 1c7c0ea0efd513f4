/*
 * Keeps one YAML section per player UUID in snapshots.yml inside the plugin data folder, loaded
 * once at construction and held in memory. save replaces a player's section with a fresh capture
 * and writes the whole file at once. restore applies the stored section, then deletes it and
 * writes again, so each snapshot is used once. Write failures are logged rather than thrown, so
 * the in-memory data can run ahead of the file.
 */
package dev.cynofen.eventvault;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stores saved player snapshots on disk until they are restored. */
final class SnapshotRepository {
    private final JavaPlugin plugin;
    private final File file;
    private final YamlConfiguration data;

    SnapshotRepository(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "snapshots.yml");
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    boolean has(UUID playerId) {
        return data.isConfigurationSection(playerId.toString());
    }

    void save(Player player) {
        String key = player.getUniqueId().toString();
        // Removes any earlier snapshot for this player, so no old values survive into the new
        // section.
        data.set(key, null);
        ConfigurationSection section = data.createSection(key);
        PlayerSnapshot.capture(player).write(section);
        saveNow();
    }

    boolean restore(Player player) {
        String key = player.getUniqueId().toString();
        ConfigurationSection section = data.getConfigurationSection(key);
        if (section == null) return false;

        PlayerSnapshot snapshot = PlayerSnapshot.read(section);
        // Returning before the delete keeps the section in memory and on disk, so a later restore
        // can try again.
        if (snapshot == null) {
            plugin.getLogger().warning("Could not restore " + player.getName()
                + ": no fallback world is loaded.");
            return false;
        }
        snapshot.restore(player);
        // The snapshot is dropped only after it has been applied.
        data.set(key, null);
        saveNow();
        return true;
    }

    void saveNow() {
        try {
            data.save(file);
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not save player snapshots: " + exception.getMessage());
        }
    }
}
