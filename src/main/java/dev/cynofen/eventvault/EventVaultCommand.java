/*
 * Parses /eventvault subcommands and tab completion, checks the sender type and permissions, and
 * lowercases arena ids before passing them to EventManager. EventManager returns null or an error
 * string, and any error is sent back with a fixed prefix. create, start, stop and reset need
 * eventvault.admin. join needs a player with eventvault.join, leave only needs a player, and
 * status is open to any sender.
 */
package dev.cynofen.eventvault;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

final class EventVaultCommand implements CommandExecutor, TabCompleter {
    private static final List<String> SUBCOMMANDS = List.of(
            "create", "join", "leave", "start", "stop", "reset", "status");

    private final EventManager events;
    private final Messages messages;

    EventVaultCommand(EventManager events, Messages messages) {
        this.events = events;
        this.messages = messages;
    }

    /**
     * Always returns true, so Bukkit never shows its own usage text. Unknown subcommands get this
     * class's usage line instead. Subcommands are matched without regard to case, using
     * Locale.ROOT.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            usage(sender);
            return true;
        }

        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "create" -> create(sender, args);
            case "join" -> join(sender, args);
            case "leave" -> leave(sender);
            case "start" -> start(sender, args);
            case "stop" -> stop(sender);
            case "reset" -> reset(sender, args);
            case "status" -> reply(sender, events.status());
            default -> usage(sender);
        }
        return true;
    }

    /**
     * The first argument completes subcommands, the second completes arena ids for join, start and
     * reset, and the third completes arena types for create. Every other position gets an empty
     * list.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return match(args[0], SUBCOMMANDS);
        }
        if (args.length == 2 && List.of("join", "start", "reset").contains(args[0].toLowerCase(Locale.ROOT))) {
            return match(args[1], events.arenas().stream().map(ArenaDefinition::id).toList());
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("create")) {
            return match(args[2], List.of("flat", "box", "islands"));
        }
        return List.of();
    }

    private void create(CommandSender sender, String[] args) {
        // Non-admins get only the permission message from requireAdmin(). Admins with the wrong
        // number of arguments get the usage line. start and reset follow the same pattern.
        if (!requireAdmin(sender) || args.length != 3) {
            if (sender.hasPermission("eventvault.admin")) {
                reply(sender, "Usage: /eventvault create <id> <flat|box|islands>");
            }
            return;
        }
        // The id is lowercased before validation. For example, "Arena_1" becomes "arena_1" and
        // passes, while "ab" fails because it is shorter than 3 characters.
        String id = args[1].toLowerCase(Locale.ROOT);
        if (!id.matches("[a-z0-9_-]{3,32}")) {
            reply(sender, "Arena id must use 3–32 lowercase letters, numbers, _ or -.");
            return;
        }
        ArenaType type = ArenaType.fromInput(args[2]);
        if (type == null) {
            reply(sender, "Arena type must be flat, box or islands.");
            return;
        }
        String error = events.createArena(id, type);
        if (error != null) {
            reply(sender, error);
            return;
        }
        messages.send(sender, "created", Map.of("id", id, "type", type.configValue()));
    }

    private void join(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            reply(sender, "Only a player can join an event.");
            return;
        }
        if (!sender.hasPermission("eventvault.join")) {
            reply(sender, "You do not have permission to join events.");
            return;
        }
        if (args.length != 2) {
            reply(sender, "Usage: /eventvault join <id>");
            return;
        }
        // Lowercasing matches the ids stored by create, which are always lowercase.
        String error = events.join(player, args[1].toLowerCase(Locale.ROOT));
        if (error != null) {
            reply(sender, error);
        }
    }

    private void leave(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            reply(sender, "Only a player can leave an event.");
            return;
        }
        String error = events.leave(player);
        if (error != null) {
            reply(sender, error);
        }
    }

    private void start(CommandSender sender, String[] args) {
        if (!requireAdmin(sender) || args.length != 2) {
            if (sender.hasPermission("eventvault.admin")) {
                reply(sender, "Usage: /eventvault start <id>");
            }
            return;
        }
        String error = events.start(args[1].toLowerCase(Locale.ROOT));
        if (error != null) {
            reply(sender, error);
        }
    }

    private void stop(CommandSender sender) {
        if (!requireAdmin(sender)) {
            return;
        }
        String error = events.stop();
        if (error != null) {
            reply(sender, error);
        }
    }

    private void reset(CommandSender sender, String[] args) {
        if (!requireAdmin(sender) || args.length != 2) {
            if (sender.hasPermission("eventvault.admin")) {
                reply(sender, "Usage: /eventvault reset <id>");
            }
            return;
        }
        String error = events.resetArena(args[1].toLowerCase(Locale.ROOT));
        if (error != null) {
            reply(sender, error);
            return;
        }
        reply(sender, "Arena reset safely.");
    }

    private boolean requireAdmin(CommandSender sender) {
        if (sender.hasPermission("eventvault.admin")) {
            return true;
        }
        reply(sender, "You do not have permission to manage EventVault.");
        return false;
    }

    private void usage(CommandSender sender) {
        reply(sender, "Usage: /eventvault <create|join|leave|start|stop|reset|status>");
    }

    private void reply(CommandSender sender, String message) {
        sender.sendMessage(Component.text("[EventVault] " + message));
    }

    /**
     * Matches by prefix against the lowercased input. Candidates are compared as given, and empty
     * input returns all of them.
     */
    private List<String> match(String input, List<String> candidates) {
        String lowered = input.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String candidate : candidates) {
            if (candidate.startsWith(lowered)) {
                matches.add(candidate);
            }
        }
        return matches;
    }
}
