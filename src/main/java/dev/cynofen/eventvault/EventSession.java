/*
 * Holds one event's state: the arena fixed at construction, the players who joined, the subset of
 * them still alive, and a lifecycle state that starts at WAITING. Both sets keep insertion order
 * and are returned directly, so EventManager changes them in place.
 */
package dev.cynofen.eventvault;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

final class EventSession {
    private final ArenaDefinition arena;
    private final Set<UUID> participants = new LinkedHashSet<>();
    private final Set<UUID> alive = new LinkedHashSet<>();
    private EventState state = EventState.WAITING;

    EventSession(ArenaDefinition arena) {
        this.arena = arena;
    }

    ArenaDefinition arena() {
        return arena;
    }

    Set<UUID> participants() {
        return participants;
    }

    Set<UUID> alive() {
        return alive;
    }

    EventState state() {
        return state;
    }

    void state(EventState state) {
        this.state = state;
    }

    boolean isParticipant(UUID playerId) {
        return participants.contains(playerId);
    }
}
