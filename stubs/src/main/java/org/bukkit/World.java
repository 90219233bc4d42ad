// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

/** A named world with a border and the mobs spawned in it. */
public class World {

    private final String name;
    private final WorldBorder border = new WorldBorder(this);
    private final List<Entity> mobs = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    /** The mobs in this world (players are not among them); the server adds to it. */
    public List<Entity> getMobs() {
        return mobs;
    }
}
