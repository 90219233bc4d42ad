/*
 * Converts a String or UUID object to a UUID, returning null when the input is neither type or
 * cannot be parsed.
 */
package uk.galtarex.plugin.teleports.utils;

import java.util.UUID;

public final class UuidUtil {

    private UuidUtil() {
    }

    public static UUID asUuid(final String s) {
        try {
            // Any exception here, including a null or malformed string, yields null instead of
            // propagating.
            return UUID.fromString(s);
        } catch (final Exception e) {
            return null;
        }
    }

    public static UUID asUuid(final Object object) {
        // --- object is UUID ---
        if (object instanceof UUID) {
            return (UUID) object;
        }

        // --- object is String ---
        if (object instanceof String) {
            return asUuid((String) object);
        }

        // --- neither ---
        return null;
    }
}
