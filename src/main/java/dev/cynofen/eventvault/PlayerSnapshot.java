/*
 * Captures the parts of a player that an event changes, saves them into a YAML configuration
 * section, reads them back and puts them back on the player. capture takes the live values and
 * write stores them under fixed keys. read rebuilds a snapshot from those keys, using defaults for
 * missing keys, and may return null. restore applies everything to a player. A snapshot that has
 * been read back can hold a different location from the one written, when the saved world is no
 * longer loaded.
 */
package dev.cynofen.eventvault;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * What EventManager changes on a player: place, game mode, inventory, health, food, fire, flight
 * and effects. The location is stored by world name, so it survives the world being unloaded.
 */
final class PlayerSnapshot {
    private final Location location;
    private final GameMode gameMode;
    private final List<ItemStack> contents;
    private final List<ItemStack> armor;
    private final ItemStack offHand;
    private final double health;
    private final int foodLevel;
    private final float saturation;
    private final int fireTicks;
    private final boolean allowFlight;
    private final boolean flying;
    private final List<PotionEffect> effects;

    private PlayerSnapshot(Location location, GameMode gameMode, List<ItemStack> contents,
                           List<ItemStack> armor, ItemStack offHand, double health, int foodLevel,
                           float saturation, int fireTicks, boolean allowFlight, boolean flying,
                           List<PotionEffect> effects) {
        this.location = location;
        this.gameMode = gameMode;
        this.contents = contents;
        this.armor = armor;
        this.offHand = offHand;
        this.health = health;
        this.foodLevel = foodLevel;
        this.saturation = saturation;
        this.fireTicks = fireTicks;
        this.allowFlight = allowFlight;
        this.flying = flying;
        this.effects = effects;
    }

    static PlayerSnapshot capture(Player player) {
        // The location is cloned. Contents and armor become fixed-size lists over the arrays the
        // inventory returned, so null is kept for each empty slot and positions survive. The
        // active effects are copied into a new list.
        return new PlayerSnapshot(player.getLocation().clone(), player.getGameMode(),
                Arrays.asList(player.getInventory().getContents()),
                Arrays.asList(player.getInventory().getArmorContents()),
                player.getInventory().getItemInOffHand(), player.getHealth(), player.getFoodLevel(),
                player.getSaturation(), player.getFireTicks(), player.getAllowFlight(),
                player.isFlying(), new ArrayList<>(player.getActivePotionEffects()));
    }

    void write(ConfigurationSection section) {
        // Needs the location to have a world. Items, the off-hand and effects are stored as
        // objects, and read turns them back through items and effects. The location is split into
        // plain numbers so read can rebuild it against whichever world is loaded then.
        section.set("world", location.getWorld().getName());
        section.set("x", location.getX());
        section.set("y", location.getY());
        section.set("z", location.getZ());
        section.set("yaw", location.getYaw());
        section.set("pitch", location.getPitch());
        section.set("game-mode", gameMode.name());
        section.set("contents", contents);
        section.set("armor", armor);
        section.set("off-hand", offHand);
        section.set("health", health);
        section.set("food-level", foodLevel);
        section.set("saturation", saturation);
        section.set("fire-ticks", fireTicks);
        section.set("allow-flight", allowFlight);
        section.set("flying", flying);
        section.set("effects", effects);
    }

    /**
     * The saved world is used when it is loaded, else the first loaded world's spawn. With no world
     * loaded at all there is nowhere to put the player, so null is returned.
     */
    static PlayerSnapshot read(ConfigurationSection section) {
        World world = Bukkit.getWorld(section.getString("world", ""));
        Location location;
        if (world != null) {
            location = new Location(world, section.getDouble("x", 0), section.getDouble("y", 0),
                    section.getDouble("z", 0), (float) section.getDouble("yaw", 0),
                    (float) section.getDouble("pitch", 0));
        } else if (!Bukkit.getWorlds().isEmpty()) {
            location = Bukkit.getWorlds().get(0).getSpawnLocation();
        } else {
            return null;
        }
        // Missing keys take defaults: game mode SURVIVAL, health 20, food 20, saturation 5, no
        // fire and no flight. A game-mode string that names no GameMode makes valueOf throw
        // IllegalArgumentException rather than fall back to a default.
        return new PlayerSnapshot(location,
                GameMode.valueOf(section.getString("game-mode", GameMode.SURVIVAL.name())),
                items(section.getList("contents", List.of())), items(section.getList("armor", List.of())),
                section.get("off-hand") instanceof ItemStack item ? item : null,
                section.getDouble("health", 20), section.getInt("food-level", 20),
                (float) section.getDouble("saturation", 5), section.getInt("fire-ticks", 0),
                section.getBoolean("allow-flight", false), section.getBoolean("flying", false),
                effects(section.getList("effects", List.of())));
    }

    void restore(Player player) {
        player.teleport(location);
        player.setGameMode(gameMode);
        // Null entries in the list become empty slots again, so each item goes back to the slot it
        // was captured from.
        player.getInventory().setContents(contents.toArray(new ItemStack[0]));
        player.getInventory().setArmorContents(armor.toArray(new ItemStack[0]));
        player.getInventory().setItemInOffHand(offHand);
        player.setHealth(health);
        player.setFoodLevel(foodLevel);
        player.setSaturation(saturation);
        player.setFireTicks(fireTicks);
        // Allow-flight is set before flying because Bukkit refuses to make a player fly while
        // flight is not allowed.
        player.setAllowFlight(allowFlight);
        player.setFlying(flying);
        // Effects gained during the event go first, then the saved ones come back.
        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }
        for (PotionEffect effect : effects) {
            player.addPotionEffect(effect);
        }
    }

    // Empty slots are saved as null and read back as null, so each item keeps its slot.
    private static List<ItemStack> items(List<?> values) {
        List<ItemStack> result = new ArrayList<>();
        for (Object value : values) {
            result.add(value instanceof ItemStack item ? item : null);
        }
        return result;
    }

    /**
     * Unlike items, entries that are not potion effects are dropped rather than kept as null,
     * since effects have no slots to hold.
     */
    private static List<PotionEffect> effects(List<?> values) {
        List<PotionEffect> result = new ArrayList<>();
        for (Object value : values) {
            if (value instanceof PotionEffect effect) {
                result.add(effect);
            }
        }
        return result;
    }
}
