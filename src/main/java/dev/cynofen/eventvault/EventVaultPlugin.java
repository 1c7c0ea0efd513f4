/*
 * Bukkit entry point. On enable it writes the default config, builds the messages, repositories,
 * world manager and arena builder, and passes them to a single EventManager. It then registers the
 * command and listener and logs how many arenas were loaded. On disable it shuts the manager down.
 */
package dev.cynofen.eventvault;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class EventVaultPlugin extends JavaPlugin {
    private EventManager events;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        Messages messages = new Messages(this);
        ArenaRepository arenas = new ArenaRepository(this);
        SnapshotRepository snapshots = new SnapshotRepository(this);
        this.events = new EventManager(this, arenas, snapshots, new WorldManager(this),
                new ArenaBuilder(), messages);

        EventVaultCommand commandHandler = new EventVaultCommand(events, messages);
        PluginCommand command = getCommand("eventvault");
        // If plugin.yml has no eventvault command, this throws and the plugin fails to enable.
        if (command == null) {
            throw new IllegalStateException("eventvault command is missing from plugin.yml");
        }
        command.setExecutor(commandHandler);
        command.setTabCompleter(commandHandler);
        getServer().getPluginManager().registerEvents(new EventListener(this, events), this);
        getLogger().info("EventVault enabled. " + arenas.all().size() + " arena(s) loaded.");
    }

    @Override
    public void onDisable() {
        // events is still null if onEnable threw before it was assigned.
        if (events != null) {
            events.shutdown();
        }
    }
}
