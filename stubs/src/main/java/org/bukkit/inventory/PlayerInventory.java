// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** 36 slots, 4 armour slots and the off hand; an empty slot is null. */
public class PlayerInventory {
    private ItemStack[] contents = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];
    private ItemStack offHand;

    public void clear() {
        contents = new ItemStack[36];
        armor = new ItemStack[4];
        offHand = null;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        contents = Arrays.copyOf(items, 36);
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        armor = Arrays.copyOf(items, 4);
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    /** Puts the stack into the first empty slot; a full inventory leaves it out. */
    public void addItem(ItemStack item) {
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null) {
                contents[slot] = item;
                return;
            }
        }
    }

    @Override
    public String toString() {
        List<ItemStack> items = new ArrayList<>(Arrays.asList(contents));
        items.addAll(Arrays.asList(armor));
        items.add(offHand);
        return items.stream().filter(Objects::nonNull).toList().toString();
    }
}
