// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player's state stays on this object while they are offline. */
public class Player extends Entity {
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20.0D;
    private int foodLevel = 20;
    private float saturation = 5.0F;
    private int fireTicks;
    private boolean allowFlight;
    private boolean flying;
    private String actionBar;

    public Player(String name, UUID id, Location location) {
        super(name);
        this.id = id;
        this.location = location;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    public boolean isDead() {
        return health <= 0;
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().hasPermission(this, permission);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Keeps the given object itself and always succeeds; getLocation returns that object, not a
     * copy as in Paper.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    /**
     * Prints on the console, ignoring the timings.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: " + title + " / " + subtitle);
    }

    public void sendActionBar(Component message) {
        this.actionBar = PlainTextComponentSerializer.plainText().serialize(message);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    /**
     * Flying is allowed without allowFlight here, while Paper rejects that with an exception.
     */
    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Any value is accepted; Paper throws for health below zero or above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Every attribute reads 20, whatever is asked; Paper gives the player's own value.
        return new AttributeInstance(20.0D);
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /** What the stand-in server's `info` shows of the player. */
    @Override
    public String toString() {
        return getName() + " in " + location.getWorld().getName()
                + String.format(" at %.1f %.1f %.1f", location.getX(), location.getY(), location.getZ())
                + ", " + gameMode + ", health " + health + ", food " + foodLevel
                + ", inventory " + inventory + ", effects " + effects.values()
                + (actionBar == null ? "" : ", last action bar \"" + actionBar + "\"");
    }
}
