// Stand-in for the game's projectile helpers: which entity a ray hits first.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.function.Predicate;

public class ProjectileUtil {

    /**
     * The closest entity inside the search box, other than the shooter, that the ray from start to end passes
     * through and that the filter accepts, within the given squared distance.
     */
    public static @Nullable EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult result = null;
        double closest = maxDistanceSqr;
        for (Entity entity : shooter.level().getEntities()) {
            if (entity == shooter || !filter.test(entity) || !entity.getBoundingBox().intersects(searchBox)) {
                continue;
            }
            var hit = entity.getBoundingBox().clip(start, end);
            if (hit.isPresent() && start.distanceToSqr(hit.get()) < closest) {
                closest = start.distanceToSqr(hit.get());
                result = new EntityHitResult(entity, hit.get());
            }
        }
        return result;
    }
}
