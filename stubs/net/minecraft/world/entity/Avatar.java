// Stand-in for the game's avatar: a living entity with a player's body, sized by pose.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import java.util.Map;

public abstract class Avatar extends LivingEntity {

    public static final EntityDimensions STANDING_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    public static final Map<Pose, EntityDimensions> POSES = Map.of(
            Pose.STANDING, STANDING_DIMENSIONS,
            Pose.SLEEPING, EntityDimensions.scalable(0.2F, 0.2F).withEyeHeight(0.2F),
            Pose.FALL_FLYING, EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F),
            Pose.SWIMMING, EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F),
            Pose.CROUCHING, EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F));

    protected Avatar(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.refreshDimensions();
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Unlisted poses get the standing size here; the game's avatar also sizes spin attack and
        // dying poses.
        return POSES.getOrDefault(pose, STANDING_DIMENSIONS);
    }
}
