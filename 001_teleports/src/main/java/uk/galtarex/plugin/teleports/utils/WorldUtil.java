package uk.galtarex.plugin.teleports.utils;

import com.google.common.collect.Maps;

import java.util.Map;

import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.util.Vector;

import uk.galtarex.plugin.teleports.Pos;

public final class WorldUtil {
    private WorldUtil() {
        // statics only
    }
    /**
     * True for y from 0 through 255, both ends included.
     */
    public static boolean inWorld(Pos p) {
        return !(p.y > 255D) && !(p.y < 0D);
    }
    /**
     * Per-world cache of border bounds, so the box is not rebuilt on every call.
     */
    private static Map<World, WorldBorderData> mapWorldBorderData = Maps.newHashMap();

    private static class WorldBorderData {
        byte initialized = 0;
        double size;
        Vector minVector;
        Vector maxVector;
    }
    public static boolean inWorldBorder(World world, Pos pos) {
        WorldBorderData data = mapWorldBorderData.get(world);
        WorldBorder border = world.getWorldBorder();
        Vector vector = new Vector(pos.x, pos.y, pos.z);
        if (data == null) {
            data = new WorldBorderData();
        }
        // The box is rebuilt only when the border size changes.
        if (data.initialized == 0 || data.size != border.getSize()) {
            Vector borderCenter = border.getCenter().toVector();
            double borderSize = border.getSize();
            // Pulls each side 0.3 in from the edge. For example, size 100 centred on x=0 gives x
            // bounds of -49.7 to 49.7.
            double borderSizeHalf = borderSize / 2D - 0.3D;
            Vector borderMin = new Vector(
                    borderCenter.getX() - borderSizeHalf,
                    0D,
                    borderCenter.getZ() - borderSizeHalf
            );
            Vector borderMax = new Vector(
                    borderCenter.getX() + borderSizeHalf,
                    255D,
                    borderCenter.getZ() + borderSizeHalf
            );
            data.size = borderSize;
            data.minVector = borderMin;
            data.maxVector = borderMax;
            // Stores the entry only once. Later rebuilds change the same object in place.
            if (data.initialized == 0) {
                data.initialized = 1;
                mapWorldBorderData.put(world, data);
            }
        }
        return vector.isInAABB(data.minVector, data.maxVector);
    }
}
