// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {
    public Entity(String name) {
        super(name);
    }

    /** Players are the only entities in the stand-in, and a player is never removed. */
    public void remove() {
    }
}
