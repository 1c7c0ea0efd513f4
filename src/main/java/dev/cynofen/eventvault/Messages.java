/*
 * Loads message templates from messages.yml in the data folder. {name} placeholders are replaced
 * as plain text, then the prefix plus template is parsed as MiniMessage into a Component. That
 * component is sent to one recipient, or to all online players and the console.
 */
package dev.cynofen.eventvault;

import java.io.File;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

final class Messages {
    private final FileConfiguration messages;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    private final String prefix;

    Messages(JavaPlugin plugin) {
        // With replace set to false, the bundled file is copied only when none exists yet, so
        // edits made by server owners are kept.
        plugin.saveResource("messages.yml", false);
        this.messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
        this.prefix = messages.getString("prefix", "");
    }

    void send(CommandSender recipient, String key) {
        send(recipient, key, Map.of());
    }

    void send(CommandSender recipient, String key, Map<String, String> replacements) {
        recipient.sendMessage(component(key, replacements));
    }

    void broadcast(String key, Map<String, String> replacements) {
        // The component is built once and reused for every player and the console.
        Component component = component(key, replacements);
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(component);
        }
        Bukkit.getConsoleSender().sendMessage(component);
    }

    Component component(String key, Map<String, String> replacements) {
        // A missing key produces red fallback text that names the key. Replacement values are
        // inserted before MiniMessage parsing, so any tags inside those values are parsed too.
        String raw = messages.getString(key, "<red>Missing EventVault message: " + key);
        for (Map.Entry<String, String> replacement : replacements.entrySet()) {
            raw = raw.replace("{" + replacement.getKey() + "}", replacement.getValue());
        }
        return miniMessage.deserialize(prefix + raw);
    }
}
