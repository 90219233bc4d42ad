package uk.galtarex.plugin.teleports;

/**
 * Static settings shared by the whole plugin. Each field holds its default until its setter is
 * called.
 */
final class Configuration {

    private static boolean cooldownEnabled = true;
    /**
     * Measured in ticks. 100 ticks is 5 seconds at 20 ticks per second, as the Cooldowns wait
     * message assumes.
     */
    private static int cooldownTicks = 100;
    private static boolean cooldownIntelligentEnabled = true;
    private static int cooldownIntelligentRadius = 32;
    private static boolean warmupEnabled = true;
    /**
     * Also measured in ticks.
     */
    private static int warmupTicks = 100;
    private static boolean requestEnabled = true;
    private static int requestTimeout = 300;
    private static boolean restrictWorldEnabled = true;
    private static boolean restrictBorderEnabled = true;
    private static boolean soundEnabled = true;

    static boolean isCooldownEnabled() {
        return cooldownEnabled;
    }

    static void setCooldownEnabled(boolean cooldownEnabled) {
        Configuration.cooldownEnabled = cooldownEnabled;
    }

    static int getCooldownTicks() {
        return cooldownTicks;
    }

    static void setCooldownTicks(int cooldownTicks) {
        Configuration.cooldownTicks = cooldownTicks;
    }

    static boolean isCooldownIntelligentEnabled() {
        return cooldownIntelligentEnabled;
    }

    static void setCooldownIntelligentEnabled(boolean cooldownIntelligentEnabled) {
        Configuration.cooldownIntelligentEnabled = cooldownIntelligentEnabled;
    }

    static int getCooldownIntelligentRadius() {
        return cooldownIntelligentRadius;
    }

    /**
     * Stores twice the given value, so 16 becomes 32. The getter returns the stored value as is,
     * and the default 32 is never doubled.
     */
    static void setCooldownIntelligentRadius(int radius) {
        Configuration.cooldownIntelligentRadius = radius * 2;
    }

    static boolean isWarmupEnabled() {
        return warmupEnabled;
    }

    static void setWarmupEnabled(boolean warmupEnabled) {
        Configuration.warmupEnabled = warmupEnabled;
    }

    static int getWarmupTicks() {
        return warmupTicks;
    }

    static void setWarmupTicks(int warmupTicks) {
        Configuration.warmupTicks = warmupTicks;
    }

    static boolean isRequestEnabled() {
        return requestEnabled;
    }

    static void setRequestEnabled(boolean requestEnabled) {
        Configuration.requestEnabled = requestEnabled;
    }

    static int getRequestTimeout() {
        return requestTimeout;
    }

    static void setRequestTimeout(int requestTimeout) {
        Configuration.requestTimeout = requestTimeout;
    }

    static boolean isRestrictWorldEnabled() {
        return restrictWorldEnabled;
    }

    static void setRestrictWorldEnabled(boolean restrictWorldEnabled) {
        Configuration.restrictWorldEnabled = restrictWorldEnabled;
    }

    static boolean isRestrictBorderEnabled() {
        return restrictBorderEnabled;
    }

    static void setRestrictBorderEnabled(boolean restrictBorderEnabled) {
        Configuration.restrictBorderEnabled = restrictBorderEnabled;
    }

    static boolean isSoundEnabled() {
        return soundEnabled;
    }

    static void setSoundEnabled(boolean soundEnabled) {
        Configuration.soundEnabled = soundEnabled;
    }
}
