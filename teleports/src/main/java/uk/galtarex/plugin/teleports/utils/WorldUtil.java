/*
 * Tests whether coordinates lie in a fixed vertical range and inside a world's border. The border
 * test keeps, per world, a shared axis-aligned box built from the border's size and center. That
 * box is rebuilt only when the size or center differs from the stored values, so repeated checks
 * against an unchanged border reuse it.
 */
package uk.galtarex.plugin.teleports.utils;

import com.google.common.collect.Maps;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.util.Vector;

public final class WorldUtil {

    private WorldUtil() {}

    public static boolean inWorld(final Location location) {
        return inWorld(location.getX(), location.getY(), location.getZ());
    }

    public static boolean inWorld(final Vector location) {
        return inWorld(location.getX(), location.getY(), location.getZ());
    }

    public static boolean inWorld(final Pos location) {
        return inWorld(location.x, location.y, location.z);
    }

    /**
     * Only y is checked, inclusively from 0 to 255, and x and z are ignored. For example, y = 0
     * passes and y = 255.5 fails.
     */
    public static boolean inWorld(final double x, final double y, final double z) {
        if (y > 255) return false;
        if (y < 0) return false;

        return true;
    }

    /**
     * Cached box for one world; size and center are stored so a later call can tell whether the
     * border has moved or resized.
     */
    static class WorldBorderData {
        protected double size;
        protected Vector center;
        protected Vector minimum;
        protected Vector maximum;
    }

    /**
     * Keyed by World; entries are added on first check and are not removed anywhere in this class.
     */
    static Map<World, WorldBorderData> mapWorldBorderData = Maps.newHashMap();

    public static boolean inWorldBorder(final Location location) {
        // The location must have a world set, because its border is read from that world directly.
        return inWorldBorder(location.toVector(), location.getWorld(), location.getWorld().getWorldBorder());
    }

    public static boolean inWorldBorder(final World world, final Pos pos) {
        return inWorldBorder(world, pos.x, pos.y, pos.z);
    }

    public static boolean inWorldBorder(final World world, final double x, final double y, final double z) {
        return inWorldBorder(new Vector(x, y, z), world, world.getWorldBorder());
    }

    public static boolean inWorldBorder(final Vector location, final World world, final WorldBorder border) {
        WorldBorderData data = null;

        // --- world border data exists ---
        if (mapWorldBorderData.containsKey(world)) {
            data = mapWorldBorderData.get(world);

            // --- world border has changed ---
            if (data.size != border.getSize() || !border.getCenter().toVector().equals(data.center)) {
                // --- processing ---
                final Vector borderCenter = border.getCenter().toVector();
                final double borderSize = border.getSize();
                final double borderSizeHalf = borderSize / 2.0;
                // The half-width is shrunk by 0.3, so a point must lie at least 0.3 blocks inside
                // the border. For a size of 100 centered at (0, 0), x and z must fall between
                // -49.7 and 49.7.
                final double borderSizeHalfOffset = borderSizeHalf - 0.3;

                // The vertical span of 0 to 255 matches the range used by inWorld.
                final Vector borderMin = new Vector(borderCenter.getX() - borderSizeHalfOffset, 0, borderCenter.getZ() - borderSizeHalfOffset);
                final Vector borderMax = new Vector(borderCenter.getX() + borderSizeHalfOffset, 255, borderCenter.getZ() + borderSizeHalfOffset);

                // --- data ---
                data.size = borderSize;
                data.center = borderCenter;
                data.minimum = borderMin;
                data.maximum = borderMax;
            }

        // --- world border data doesn't exist ---
        } else {
            // --- initialize ---
            data = new WorldBorderData();

            // --- processing ---
            final Vector borderCenter = border.getCenter().toVector();
            final double borderSize = border.getSize();
            final double borderSizeHalf = borderSize / 2.0;
            // Same construction as the change branch above; the two must be kept in step or cached
            // and fresh boxes would differ.
            final double borderSizeHalfOffset = borderSizeHalf - 0.3;

            final Vector borderMin = new Vector(borderCenter.getX() - borderSizeHalfOffset, 0, borderCenter.getZ() - borderSizeHalfOffset);
            final Vector borderMax = new Vector(borderCenter.getX() + borderSizeHalfOffset, 255, borderCenter.getZ() + borderSizeHalfOffset);

            // --- data ---
            data.size = borderSize;
            data.center = borderCenter;
            data.minimum = borderMin;
            data.maximum = borderMax;

            // --- save ---
            mapWorldBorderData.put(world, data);
        }

        // --- location ---
        return location.isInAABB(data.minimum, data.maximum);
    }
}
