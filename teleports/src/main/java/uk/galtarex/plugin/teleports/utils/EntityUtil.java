/*
 * Answers yes-or-no questions about what kind of Bukkit entity something is. Each named check
 * passes one fixed EntityType constant to isType, which compares it with the entity's own type.
 * The three grouping checks pass one of three static id sets to has, which looks up the short id
 * of the entity's type. The sets are filled once, when the class is initialised, and none of the
 * methods shown changes them. The named checks and the groupings are independent, so LLAMA, DONKEY
 * and STRAY are grouped but have no named check.
 */
package uk.galtarex.plugin.teleports.utils;

import com.google.common.collect.Sets;

import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Exact-type checks, plus a grouping of entity types into passive, neutral and hostile by their
 * numeric type id. Every method needs a non-null entity, and an entity whose type is in no set
 * gets false from all three grouping checks.
 */
public final class EntityUtil {

    /**
     * No instances are made; every member is static, so callers write EntityUtil.isPassive(entity)
     * and so on.
     */
    private EntityUtil() {}

    /**
     * Only the exact type matches, so related types do not count. For example, isCow is false for
     * a mushroom cow.
     */
    public static boolean isType(final Entity entity, final EntityType type) {
        // Enum equals compares identity, so the result depends only on the constant. A null type
        // gives false rather than an error, while a null entity throws NullPointerException at
        // getType().
        return entity.getType().equals(type);
    }

    /**
     * Each wrapper from here to isWitch fixes one constant for isType and reads none of the
     * passive, neutral or hostile sets; isBunny, for instance, matches RABBIT and nothing else.
     */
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
     * Built once at class initialisation: getTypeId returns a short, which the varargs of
     * Sets.newHashSet box to Short. The horse variants, DONKEY and MULE count as passive here even
     * though no named check exists for them.
     */
    private static Set<Short> typesPassive = Sets.newHashSet(
            EntityType.SKELETON_HORSE.getTypeId(),
            EntityType.ZOMBIE_HORSE.getTypeId(),
            EntityType.DONKEY.getTypeId(),
            EntityType.MULE.getTypeId(),
            EntityType.BAT.getTypeId(),
            EntityType.PIG.getTypeId(),
            EntityType.SHEEP.getTypeId(),
            EntityType.COW.getTypeId(),
            EntityType.CHICKEN.getTypeId(),
            EntityType.SQUID.getTypeId(),
            EntityType.MUSHROOM_COW.getTypeId(),
            EntityType.OCELOT.getTypeId(),
            EntityType.HORSE.getTypeId(),
            EntityType.RABBIT.getTypeId(),
            EntityType.VILLAGER.getTypeId()
    );

    /**
     * LLAMA is grouped as neutral but has no named check. The three sets are not disjoint, so a
     * caller that tests them one after another gets whichever match it tests first.
     */
    private static Set<Short> typesNeutral = Sets.newHashSet(
            EntityType.SPIDER.getTypeId(),
            EntityType.PIG_ZOMBIE.getTypeId(),
            EntityType.ENDERMAN.getTypeId(),
            EntityType.CAVE_SPIDER.getTypeId(),
            EntityType.WOLF.getTypeId(),
            EntityType.SNOWMAN.getTypeId(),
            EntityType.IRON_GOLEM.getTypeId(),
            EntityType.POLAR_BEAR.getTypeId(),
            EntityType.LLAMA.getTypeId()
    );

    /**
     * SPIDER is also in typesNeutral, so isNeutral and isHostile are both true for a spider.
     */
    private static Set<Short> typeHostile = Sets.newHashSet(
            EntityType.ELDER_GUARDIAN.getTypeId(),
            EntityType.WITHER_SKELETON.getTypeId(),
            EntityType.STRAY.getTypeId(),
            EntityType.HUSK.getTypeId(),
            EntityType.ZOMBIE_VILLAGER.getTypeId(),
            EntityType.EVOKER.getTypeId(),
            EntityType.VEX.getTypeId(),
            EntityType.VINDICATOR.getTypeId(),
            EntityType.CREEPER.getTypeId(),
            EntityType.SKELETON.getTypeId(),
            EntityType.SPIDER.getTypeId(),
            EntityType.GIANT.getTypeId(),
            EntityType.ZOMBIE.getTypeId(),
            EntityType.SLIME.getTypeId(),
            EntityType.GHAST.getTypeId(),
            EntityType.SILVERFISH.getTypeId(),
            EntityType.BLAZE.getTypeId(),
            EntityType.MAGMA_CUBE.getTypeId(),
            EntityType.ENDER_DRAGON.getTypeId(),
            EntityType.WITHER.getTypeId(),
            EntityType.WITCH.getTypeId(),
            EntityType.ENDERMITE.getTypeId(),
            EntityType.GUARDIAN.getTypeId(),
            EntityType.SHULKER.getTypeId()
    );

    /**
     * The lookup goes by getTypeId(), so a type answers true only if its id was added to the set.
     */
    private static boolean has(Set<Short> set, Entity e) {
        // The short from getTypeId is boxed to Short, which is what the sets hold. A lookup with
        // an int would box to Integer, never equal a Short, and so give false for every entity.
        return set.contains(e.getType().getTypeId());
    }

    /**
     * A cow, for example, has COW's id in typesPassive, so this gives true while isNeutral and
     * isHostile give false.
     */
    public static boolean isPassive(Entity e) {
        return has(typesPassive, e);
    }

    public static boolean isNeutral(Entity e) {
        return has(typesNeutral, e);
    }

    /**
     * A zombie's id is only in typeHostile, so only this check is true for it; GUARDIAN and
     * ELDER_GUARDIAN are listed separately, each by its own id.
     */
    public static boolean isHostile(Entity e) {
        return has(typeHostile, e);
    }
}
