package dev.cynofen.eventvault;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads EventVault on a fresh stand-in server in a temporary folder, as the server itself does,
 * and drives it through console lines, host actions and ticks.
 */
abstract class PluginTest {
    @TempDir
    Path folder;
    Server server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        restart();
    }

    /** A new server on the same folder, as after a restart. Gives what enabling printed. */
    String restart() throws ReflectiveOperationException {
        server = new Server(folder.toFile());
        return String.join("\n", server.enablePlugin());
    }

    Path data(String name) {
        return folder.resolve("plugins/EventVault").resolve(name);
    }

    void write(String name, String yaml) throws IOException {
        Files.createDirectories(data(name).getParent());
        Files.writeString(data(name), yaml);
    }

    String run(String... lines) {
        StringBuilder output = new StringBuilder();
        for (String line : lines) {
            server.run(line).forEach(printed -> output.append(printed).append('\n'));
        }
        return output.toString();
    }

    String tick(int ticks) {
        return String.join("\n", server.tick(ticks));
    }

    Player player(String name) {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getName().equals(name)).findFirst().orElseThrow();
    }

    /** What a snapshot must give back: place, game mode, inventory and effects. */
    String state(Player player) {
        return player.getLocation() + " " + player.getGameMode() + " " + player.getInventory() + " "
                + player.getActivePotionEffects();
    }

    /** Creates the flat arena "duel", joins the players to it, starts it and waits out the countdown. */
    String startEvent(String... names) {
        run("eventvault create duel flat");
        for (String name : names) {
            run("connect " + name, "as " + name + " eventvault join duel");
        }
        return run("eventvault start duel") + tick(201);
    }
}
