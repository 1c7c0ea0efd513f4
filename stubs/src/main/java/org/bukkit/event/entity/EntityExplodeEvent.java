// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.event.Event;

public class EntityExplodeEvent extends Event {
    private final Location location;

    public EntityExplodeEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
