// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit;

/** A square border centred on 0, 0 of its world. */
public class WorldBorder {

    private final World world;
    private double size = 60000000;

    public WorldBorder(World world) {
        this.world = world;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public Location getCenter() {
        return new Location(world, 0, 0, 0);
    }
}
