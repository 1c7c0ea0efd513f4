// Stand-in for Paper's server (stubs/), not the real one: it holds the worlds, the players, the
// scheduler and one plug-in, and runs console lines and the host's actions on them.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;

import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new HashMap<>();
    private final Set<Player> online = new LinkedHashSet<>();
    private final Set<UUID> operators = new HashSet<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender(null);
    private final List<String> output = new ArrayList<>();
    private Map<?, ?> permissions = Map.of();
    private JavaPlugin plugin;

    /** A server in the given folder, with one world, "world". */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
    }

    /** Starts a server in the folder args[0], ticks it 20 times a second and runs console lines. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
        server.enablePlugin();
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> server.safely(() -> server.tick(1)), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = ""; !line.equals("stop"); ) {
            String read = input.readLine();
            String command = read == null ? "stop" : read.strip();
            if (!command.isEmpty()) {
                // A trailing space stays: `tab` completes the next, empty argument.
                server.safely(() -> server.run(read == null ? command : read.stripLeading()));
            }
            line = command;
        }
        ticker.shutdownNow();
    }

    /**
     * Loads the plug-in whose plugin.yml is on the class path, the way a server does, enables it and
     * gives what was printed meanwhile.
     */
    public List<String> enablePlugin() throws ReflectiveOperationException {
        int from = output.size();
        Map<?, ?> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(label -> commands.put((String) label, new PluginCommand((String) label)));
        }
        if (description.get("permissions") instanceof Map<?, ?> declared) {
            permissions = declared;
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        try {
            plugin.onEnable();
        } catch (RuntimeException exception) {
            print("[SEVERE] Error occurred while enabling " + name + ": " + exception.getMessage());
        }
        return since(from);
    }

    /** Runs the given number of ticks and gives what was printed meanwhile. */
    public List<String> tick(int ticks) {
        int from = output.size();
        for (int tick = 0; tick < ticks; tick++) {
            scheduler.tick();
        }
        return since(from);
    }

    /** Runs one console line, a host action or a command, and gives what was printed meanwhile. */
    public List<String> run(String line) {
        int from = output.size();
        String[] words = line.stripLeading().split(" +", 3);
        String name = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "connect" -> connect(player(name));
            case "quit" -> quit(player(name));
            case "op" -> operators.add(player(name).getUniqueId());
            case "as" -> dispatch(player(name), words[2]);
            case "tab" -> tab(player(name), words[2]);
            case "kill" -> kill(player(name));
            case "give" -> give(player(name), words[2].split(" "));
            case "break" -> change(new BlockBreakEvent(block(player(name), 1)), block(player(name), 1), Material.AIR);
            case "place" -> change(new BlockPlaceEvent(block(player(name), 0)), block(player(name), 0),
                    Material.valueOf(words[2].toUpperCase(Locale.ROOT)));
            case "explode" -> change(words[2].equals("tnt") ? new EntityExplodeEvent(player(name).getLocation())
                    : new BlockExplodeEvent(block(player(name), 0)), block(player(name), 1), Material.AIR);
            case "info" -> info(player(name));
            case "block" -> {
                int[] at = Arrays.stream(words[2].split(" ")).mapToInt(Integer::parseInt).toArray();
                print(getWorld(words[1]).getBlockAt(at[0], at[1], at[2]).getType().name());
            }
            case "stop" -> disablePlugin();
            default -> dispatch(console, line);
        }
        return since(from);
    }

    public void disablePlugin() {
        if (plugin != null) {
            plugin.onDisable();
            plugin = null;
        }
    }

    /** Prints a line on the console: log lines, messages, titles and what the host actions show. */
    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Operators have every permission; other players get the `default` that plugin.yml declares. */
    public boolean hasPermission(Player player, String permission) {
        boolean op = operators.contains(player.getUniqueId());
        Object declared = permissions.get(permission) instanceof Map<?, ?> entry ? entry.get("default") : "op";
        return switch (String.valueOf(declared)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /**
     * Unlike Paper, which returns the already loaded world of that name, this stub always builds a
     * new world and replaces any loaded world with the same name.
     */
    public World createWorld(WorldCreator creator) {
        World world = new World(creator.name(), creator.type(), creator.generator());
        worlds.put(world.getName(), world);
        print("[world] Created " + world.getName() + " (" + world.getWorldType()
                + (world.getGenerator() == null ? "" : ", generator " + world.getGenerator().getClass().getSimpleName()) + ")");
        return world;
    }

    /**
     * The save flag is ignored, and any loaded world is removed, even the main one or one with
     * players in it. Paper returns false for those and keeps the world.
     */
    public boolean unloadWorld(World world, boolean save) {
        return worlds.remove(world.getName()) != null;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online);
    }

    public Player getPlayer(UUID id) {
        Player player = players.get(id);
        return online.contains(player) ? player : null;
    }

    /** A player who has never joined has no name. */
    public Player getOfflinePlayer(UUID id) {
        // Unlike Paper, which returns an OfflinePlayer, this stub returns a Player. For an unknown
        // UUID that Player is a fresh one that is never stored.
        return players.getOrDefault(id, new Player(null, id, null));
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Color and style are ignored; the bar keeps only its title.
     */
    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title);
        bossBars.add(bar);
        return bar;
    }

    // One name keeps one UUID, as on an offline-mode server; a new player starts at the main spawn.
    private Player player(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return players.computeIfAbsent(id, key -> new Player(name, key, getWorlds().get(0).getSpawnLocation()));
    }

    private void connect(Player player) {
        if (online.add(player)) {
            print(player.getName() + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        }
    }

    private void quit(Player player) {
        if (online.contains(player)) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
            online.remove(player);
            print(player.getName() + " left the game");
        }
    }

    private PluginCommand command(String label) {
        return plugin == null ? null : plugin.getCommand(label);
    }

    private void dispatch(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" +");
        PluginCommand command = command(parts[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command: " + parts[0]));
            return;
        }
        command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private void tab(Player player, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = command(parts[0]);
        if (command != null && command.getTabCompleter() != null) {
            print("[" + player.getName() + "] tab: " + String.join(", ",
                    command.getTabCompleter().onTabComplete(player, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
        }
    }

    // The player dies, and the drops leave the inventory unless the event keeps it; then the
    // player respawns where the respawn event ends, the main world's spawn by default.
    private void kill(Player player) {
        List<ItemStack> drops = new ArrayList<>(Arrays.stream(player.getInventory().getContents())
                .filter(Objects::nonNull).toList());
        player.setHealth(0);
        print(player.getName() + " died");
        PlayerDeathEvent death = new PlayerDeathEvent(player, drops);
        pluginManager.callEvent(death);
        if (!death.getKeepInventory()) {
            player.getInventory().clear();
        }
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, getWorlds().get(0).getSpawnLocation());
        player.setHealth(20.0D);
        pluginManager.callEvent(respawn);
        player.teleport(respawn.getRespawnLocation());
    }

    private void give(Player player, String[] item) {
        player.getInventory().addItem(new ItemStack(Material.valueOf(item[0].toUpperCase(Locale.ROOT)),
                item.length > 1 ? Integer.parseInt(item[1]) : 1));
    }

    // The block at the player's feet, or the given number of blocks below it.
    private Block block(Player player, int below) {
        Location at = player.getLocation();
        return at.getWorld().getBlockAt((int) Math.floor(at.getX()), (int) Math.floor(at.getY()) - below,
                (int) Math.floor(at.getZ()));
    }

    private void change(Event event, Block block, Material result) {
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            block.setType(result, true);
        }
        print(event.getClass().getSimpleName() + (event.isCancelled() ? " cancelled" : " done"));
    }

    private void info(Player player) {
        StringBuilder line = new StringBuilder(player.toString());
        for (BossBar bar : bossBars) {
            if (bar.getPlayers().contains(player)) {
                line.append(", ").append(bar);
            }
        }
        print(line.toString());
    }

    private List<String> since(int from) {
        return new ArrayList<>(output.subList(from, output.size()));
    }

    private synchronized void safely(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException exception) {
            print("Error: " + exception);
        }
    }
}
