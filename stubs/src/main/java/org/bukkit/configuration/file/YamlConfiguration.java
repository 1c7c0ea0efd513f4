// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads and writes YAML with snakeyaml. Nested maps become sections; a map whose "==" key names
 * Location, ItemStack or PotionEffect is read back as that object.
 */
public class YamlConfiguration extends FileConfiguration {
    /** A missing file loads as an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                // A top level that is not a map leaves the configuration empty without error;
                // Bukkit rejects it as invalid and logs that.
                if (new Yaml().load(reader) instanceof Map<?, ?> root) {
                    fill(config, root);
                }
            } catch (IOException exception) {
                // Read errors, and snakeyaml's own exception for malformed YAML, escape to the
                // caller, unlike Bukkit, which logs them and returns the empty configuration.
                throw new UncheckedIOException(exception);
            }
        }
        return config;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(dump(this)));
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> section.set(String.valueOf(key), read(value)));
    }

    private static Object read(Object value) {
        if (value instanceof List<?> list) {
            return list.stream().map(YamlConfiguration::read).toList();
        }
        if (!(value instanceof Map<?, ?> map)) {
            return value;
        }
        Object type = map.get("==");
        if ("Location".equals(type)) {
            return Location.deserialize(map);
        }
        if ("ItemStack".equals(type)) {
            return ItemStack.deserialize(map);
        }
        if ("PotionEffect".equals(type)) {
            return PotionEffect.deserialize(map);
        }
        ConfigurationSection section = new ConfigurationSection();
        fill(section, map);
        return section;
    }

    private static Object dump(Object value) {
        if (value instanceof ConfigurationSection section) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : section.getKeys(false)) {
                map.put(key, dump(section.get(key)));
            }
            return map;
        }
        if (value instanceof List<?> list) {
            return list.stream().map(YamlConfiguration::dump).toList();
        }
        if (value instanceof Location location) {
            return location.serialize();
        }
        if (value instanceof ItemStack item) {
            return item.serialize();
        }
        return value instanceof PotionEffect effect ? effect.serialize() : value;
    }
}
