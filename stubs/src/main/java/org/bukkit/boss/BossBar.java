// Stand-in for Paper's API (stubs/), not the real one: only what EventVault and the stand-in server call.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private double progress = 1.0D;

    public BossBar(String title) {
        this.title = title;
    }

    public void addPlayer(Player player) {
        // A player added twice is listed twice, unlike Paper's bar, which holds each once.
        players.add(player);
    }

    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    public void removeAll() {
        players.clear();
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "boss bar \"" + title + "\" " + Math.round(progress * 100) + "%";
    }
}
