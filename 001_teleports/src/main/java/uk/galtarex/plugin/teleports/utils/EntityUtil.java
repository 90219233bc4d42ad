package uk.galtarex.plugin.teleports.utils;

import com.google.common.collect.Sets;

import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Sorts entities into passive, neutral and hostile by their numeric type id. An entity whose type
 * is in no set gets false from all three checks.
 */
public final class EntityUtil {
    private EntityUtil() {
        // statics only.
    }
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
        return set.contains(e.getType().getTypeId());
    }
    public static boolean isPassive(Entity e) {
        return has(typesPassive, e);
    }
    public static boolean isNeutral(Entity e) {
        return has(typesNeutral, e);
    }
    public static boolean isHostile(Entity e) {
        return has(typeHostile, e);
    }
}
