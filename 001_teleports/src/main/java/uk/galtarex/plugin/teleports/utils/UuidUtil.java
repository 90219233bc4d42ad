package uk.galtarex.plugin.teleports.utils;

import java.util.UUID;

public final class UuidUtil {
    private UuidUtil() {
        // statics only
    }
    /**
     * Returns null instead of throwing on a null or malformed string, so callers must check for
     * null.
     */
    public static UUID asUuid(String uuidString) {
        try {
            return UUID.fromString(uuidString);
        } catch (Exception e) {
            return null;
        }
    }
}
