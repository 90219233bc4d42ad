package uk.galtarex.plugin.teleports.utils;

/**
 * A destination typed in a command: x, y and z, with yaw and pitch 0 unless given.
 */
public final class Pos {

    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;

    private Pos() {}

    /**
     * Parses the command's strings. Returns null when one of them is not a number.
     */
    public static Pos get(final String x, final String y, final String z) {
        return get(x, y, z, "0", "0");
    }

    public static Pos get(final String x, final String y, final String z, final String yaw, final String pitch) {
        try {
            final Pos pos = new Pos();
            pos.x = Double.parseDouble(x);
            pos.y = Double.parseDouble(y);
            pos.z = Double.parseDouble(z);
            pos.yaw = Float.parseFloat(yaw);
            pos.pitch = Float.parseFloat(pitch);
            return pos;
        } catch (final NumberFormatException e) {
            return null;
        }
    }
}
