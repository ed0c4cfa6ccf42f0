/*
 * Works out an entity's hitbox for a pose and lets its TransformationHandler, if there is one,
 * reshape it against a standing reference size. Avatars take sizes from their pose table, with the
 * standing entry as the reference. Other entities pass their given dimensions as both current and
 * reference.
 */
package net.threetag.palladium.entity;

import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.threetag.palladium.entity.flight.EntityFlightHandler;
import net.threetag.palladium.entity.flight.FlightController;
import net.threetag.palladium.entity.transformation.TransformationHandler;

public class PalladiumDimensions {

    public static EntityDimensions getDefaultDimensions(LivingEntity entity, Pose pose, EntityDimensions dimensions) {
        if (entity instanceof Avatar avatar) {
            FlightController<?> controller = EntityFlightHandler.get(avatar).getController();
            // While the flight controller asks for a small hitbox, the fall-flying size replaces
            // the requested pose.
            if (controller != null && controller.hasSmallHitbox(avatar)) {
                return getAvatarDimensions(avatar, Pose.FALL_FLYING);
            }

            return transform(avatar, pose, dimensions, Avatar.POSES.get(Pose.STANDING));
        } else {
            // Non-avatars have no standing table, so the given dimensions are also the reference.
            return transform(entity, pose, dimensions, dimensions);
        }
    }

    public static EntityDimensions getAvatarDimensions(Avatar avatar, Pose pose) {
        return transform(avatar, pose, Avatar.POSES.get(pose), Avatar.POSES.get(Pose.STANDING));
    }

    private static EntityDimensions transform(LivingEntity entity, Pose pose, EntityDimensions dimensions, EntityDimensions standing) {
        TransformationHandler transformation = TransformationHandler.get(entity);
        // With no handler, the dimensions are returned unchanged.
        return transformation != null ? transformation.modifyDimensions(pose, dimensions, standing) : dimensions;
    }
}
