package net.threetag.palladium.entity.flight;

import net.minecraft.world.entity.LivingEntity;

/**
 * Controls how an entity flies while a kind of flight is active.
 */
public interface FlightController<T> {

    /**
     * Whether the flying entity uses the small (fall flying) hitbox.
     */
    boolean hasSmallHitbox(LivingEntity entity);
}
