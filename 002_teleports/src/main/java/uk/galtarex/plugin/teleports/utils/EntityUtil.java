package uk.galtarex.plugin.teleports.utils;

import com.google.common.collect.Sets;

import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Exact-type checks, plus a grouping of entity types into passive, neutral and hostile. Every
 * method needs a non-null entity.
 */
public final class EntityUtil {

    private EntityUtil() {}

    /**
     * Only the exact type matches, so related types do not count. For example, isCow is false for
     * a mushroom cow.
     */
    public static boolean isType(final Entity entity, final EntityType type) {
        return entity.getType().equals(type);
    }

    public static boolean isBat(final Entity entity) {
        return isType(entity, EntityType.BAT);
    }

    public static boolean isChicken(final Entity entity) {
        return isType(entity, EntityType.CHICKEN);
    }

    public static boolean isCow(final Entity entity) {
        return isType(entity, EntityType.COW);
    }

    public static boolean isMushroomCow(final Entity entity) {
        return isType(entity, EntityType.MUSHROOM_COW);
    }

    public static boolean isPig(final Entity entity) {
        return isType(entity, EntityType.PIG);
    }

    public static boolean isBunny(final Entity entity) {
        return isType(entity, EntityType.RABBIT);
    }

    public static boolean isSheep(final Entity entity) {
        return isType(entity, EntityType.SHEEP);
    }

    public static boolean isHorse(final Entity entity) {
        return isType(entity, EntityType.HORSE);
    }

    public static boolean isSquid(final Entity entity) {
        return isType(entity, EntityType.SQUID);
    }

    public static boolean isVillager(final Entity entity) {
        return isType(entity, EntityType.VILLAGER);
    }

    public static boolean isCaveSpider(final Entity entity) {
        return isType(entity, EntityType.CAVE_SPIDER);
    }

    public static boolean isEnderman(final Entity entity) {
        return isType(entity, EntityType.ENDERMAN);
    }

    public static boolean isPolarBear(final Entity entity) {
        return isType(entity, EntityType.POLAR_BEAR);
    }

    public static boolean isSpider(final Entity entity) {
        return isType(entity, EntityType.SPIDER);
    }

    public static boolean isPigZombie(final Entity entity) {
        return isType(entity, EntityType.PIG_ZOMBIE);
    }

    public static boolean isWolf(final Entity entity) {
        return isType(entity, EntityType.WOLF);
    }

    public static boolean isIronGolem(final Entity entity) {
        return isType(entity, EntityType.IRON_GOLEM);
    }

    public static boolean isSnowman(final Entity entity) {
        return isType(entity, EntityType.SNOWMAN);
    }

    public static boolean isEnderDragon(final Entity entity) {
        return isType(entity, EntityType.ENDER_DRAGON);
    }

    public static boolean isWither(final Entity entity) {
        return isType(entity, EntityType.WITHER);
    }

    public static boolean isGuardian(final Entity entity) {
        return isType(entity, EntityType.GUARDIAN);
    }

    public static boolean isOcelot(final Entity entity) {
        return isType(entity, EntityType.OCELOT);
    }

    public static boolean isZombie(final Entity entity) {
        return isType(entity, EntityType.ZOMBIE);
    }

    public static boolean isBlaze(final Entity entity) {
        return isType(entity, EntityType.BLAZE);
    }

    public static boolean isCreeper(final Entity entity) {
        return isType(entity, EntityType.CREEPER);
    }

    public static boolean isEndermite(final Entity entity) {
        return isType(entity, EntityType.ENDERMITE);
    }

    public static boolean isGhast(final Entity entity) {
        return isType(entity, EntityType.GHAST);
    }

    public static boolean isMagmaCube(final Entity entity) {
        return isType(entity, EntityType.MAGMA_CUBE);
    }

    public static boolean isShulker(final Entity entity) {
        return isType(entity, EntityType.SHULKER);
    }

    public static boolean isSilverfish(final Entity entity) {
        return isType(entity, EntityType.SILVERFISH);
    }

    public static boolean isSkeleton(final Entity entity) {
        return isType(entity, EntityType.SKELETON);
    }

    public static boolean isSlime(final Entity entity) {
        return isType(entity, EntityType.SLIME);
    }

    public static boolean isWitch(final Entity entity) {
        return isType(entity, EntityType.WITCH);
    }

    /**
     * The three sets share no type, so at most one of isPassive, isNeutral and isHostile holds for
     * an entity. Ocelot counts as passive here.
     */
    static Set<EntityType> typesPassive = Sets.newHashSet(
            EntityType.BAT,
            EntityType.CHICKEN,
            EntityType.COW,
            EntityType.MUSHROOM_COW,
            EntityType.PIG,
            EntityType.RABBIT,
            EntityType.SHEEP,
            EntityType.HORSE,
            EntityType.SQUID,
            EntityType.VILLAGER,
            EntityType.OCELOT
    );

    static Set<EntityType> typesNeutral = Sets.newHashSet(
            EntityType.CAVE_SPIDER,
            EntityType.ENDERMAN,
            EntityType.POLAR_BEAR,
            EntityType.SPIDER,
            EntityType.PIG_ZOMBIE,
            EntityType.WOLF,
            EntityType.IRON_GOLEM,
            EntityType.SNOWMAN
    );

    /**
     * Boss types are grouped as hostile along with ordinary mobs.
     */
    static Set<EntityType> typeHostile = Sets.newHashSet(
            EntityType.BLAZE,
            EntityType.CREEPER,
            EntityType.ENDERMITE,
            EntityType.GHAST,
            EntityType.GUARDIAN,
            EntityType.MAGMA_CUBE,
            EntityType.SHULKER,
            EntityType.SILVERFISH,
            EntityType.SKELETON,
            EntityType.SLIME,
            EntityType.WITCH,
            EntityType.ZOMBIE,
            EntityType.ENDER_DRAGON,
            EntityType.WITHER
    );

    /**
     * A type in none of the sets, such as a player or any unlisted mob, makes all three checks
     * false. So "not hostile" does not imply passive.
     */
    public static boolean isPassive(final Entity entity) {
        return typesPassive.contains(entity.getType());
    }

    public static boolean isNeutral(final Entity entity) {
        return typesNeutral.contains(entity.getType());
    }

    public static boolean isHostile(final Entity entity) {
        return typeHostile.contains(entity.getType());
    }
}
