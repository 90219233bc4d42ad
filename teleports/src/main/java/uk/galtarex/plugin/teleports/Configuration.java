/*
 * Holds the plugin's teleport settings as static fields shared across the program, read and
 * written through static getter and setter pairs without creating an instance. Cooldown, warmup,
 * request, world and border restriction, sound and economy options each pair an on/off flag with a
 * numeric amount where one applies. CommandTeleport, for example, reads the restriction and warmup
 * flags on every command. Each field starts at a built-in default and changes only when it is
 * written, so readers see the latest write.
 */
package uk.galtarex.plugin.teleports;

public final class Configuration {

    /**
     * These defaults hold until a setter runs. The fields are package-private, so code in this
     * package can also write them directly and skip the setters.
     */
    static boolean cooldownEnabled = true;
    static int cooldownTicks = 100;
    static boolean cooldownIntelligentEnabled = true;
    /**
     * When set through setCooldownIntelligentRadius this holds the already-doubled value, while
     * this default of 32 is stored as written.
     */
    static int cooldownIntelligentRadius = 32;

    static boolean warmupEnabled = true;
    static int warmupTicks = 100;

    static boolean requestEnabled = true;
    static int requestTimeout = 300;

    static boolean restrictWorldEnabled = true;
    static boolean restrictBorderEnabled = true;

    static boolean soundEnabled = true;

    static boolean economyEnabled = false;
    /**
     * Starts at 0.0, and the setter does no range check, so any double, negative included, can be
     * stored.
     */
    static double economyPrice = 0.0;

    public static boolean isCooldownEnabled() {
        return cooldownEnabled;
    }

    public static void setCooldownEnabled(boolean cooldownEnabled) {
        Configuration.cooldownEnabled = cooldownEnabled;
    }

    public static int getCooldownTicks() {
        return cooldownTicks;
    }

    public static void setCooldownTicks(int cooldownTicks) {
        Configuration.cooldownTicks = cooldownTicks;
    }

    public static boolean isCooldownIntelligentEnabled() {
        return cooldownIntelligentEnabled;
    }

    public static void setCooldownIntelligentEnabled(boolean cooldownIntelligentEnabled) {
        Configuration.cooldownIntelligentEnabled = cooldownIntelligentEnabled;
    }

    public static int getCooldownIntelligentRadius() {
        return cooldownIntelligentRadius;
    }

    /**
     * Stores twice the argument, so passing 16 makes getCooldownIntelligentRadius return 32, and
     * only 0 reads back unchanged. Arguments above 1073741823 overflow int when doubled and wrap
     * to a negative radius.
     */
    public static void setCooldownIntelligentRadius(int cooldownIntelligentRadius) {
        Configuration.cooldownIntelligentRadius = cooldownIntelligentRadius * 2;
    }

    public static boolean isWarmupEnabled() {
        return warmupEnabled;
    }

    public static void setWarmupEnabled(boolean warmupEnabled) {
        Configuration.warmupEnabled = warmupEnabled;
    }

    public static int getWarmupTicks() {
        return warmupTicks;
    }

    public static void setWarmupTicks(int warmupTicks) {
        Configuration.warmupTicks = warmupTicks;
    }

    public static boolean isRequestEnabled() {
        return requestEnabled;
    }

    public static void setRequestEnabled(boolean requestEnabled) {
        Configuration.requestEnabled = requestEnabled;
    }

    public static int getRequestTimeout() {
        return requestTimeout;
    }

    public static void setRequestTimeout(int requestTimeout) {
        Configuration.requestTimeout = requestTimeout;
    }

    public static boolean isRestrictWorldEnabled() {
        return restrictWorldEnabled;
    }

    public static void setRestrictWorldEnabled(boolean restrictWorldEnabled) {
        Configuration.restrictWorldEnabled = restrictWorldEnabled;
    }

    public static boolean isRestrictBorderEnabled() {
        return restrictBorderEnabled;
    }

    public static void setRestrictBorderEnabled(boolean restrictBorderEnabled) {
        Configuration.restrictBorderEnabled = restrictBorderEnabled;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        Configuration.soundEnabled = soundEnabled;
    }

    public static boolean isEconomyEnabled() {
        return economyEnabled;
    }

    public static void setEconomyEnabled(boolean economyEnabled) {
        Configuration.economyEnabled = economyEnabled;
    }

    public static double getEconomyPrice() {
        return economyPrice;
    }

    public static void setEconomyPrice(double economyPrice) {
        Configuration.economyPrice = economyPrice;
    }

}
