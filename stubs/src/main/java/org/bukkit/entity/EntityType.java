// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.entity;

/** Kinds of entity; each has its own numeric id. */
public enum EntityType {
    BAT, BLAZE, CAVE_SPIDER, CHICKEN, COW, CREEPER, DONKEY, ELDER_GUARDIAN, ENDERMAN, ENDERMITE,
    ENDER_DRAGON, EVOKER, GHAST, GIANT, GUARDIAN, HORSE, HUSK, IRON_GOLEM, LLAMA, MAGMA_CUBE, MULE,
    MUSHROOM_COW, OCELOT, PIG, PIG_ZOMBIE, POLAR_BEAR, RABBIT, SHEEP, SHULKER, SILVERFISH, SKELETON,
    SKELETON_HORSE, SLIME, SNOWMAN, SPIDER, SQUID, STRAY, VEX, VILLAGER, VINDICATOR, WITCH, WITHER,
    WITHER_SKELETON, WOLF, ZOMBIE, ZOMBIE_HORSE, ZOMBIE_VILLAGER;

    public short getTypeId() {
        return (short) ordinal();
    }
}
