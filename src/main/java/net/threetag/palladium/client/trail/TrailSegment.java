/*
 * A snapshot of an entity for one trail: the renderer, the data that renderer created, and the
 * entity's position, box size and scale at spawn time. The trail handler ticks each segment once
 * per game tick until it expires, and the renderer draws it with an opacity that falls as it ages.
 */
package net.threetag.palladium.client.trail;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.phys.Vec3;

/**
 * What a trail leaves behind at one moment: where the entity was and how big, fading out over its lifetime.
 */
public class TrailSegment<T> {

    /**
     * The number of ticks a segment lasts.
     */
    public static final int LIFETIME = 10;

    private final TrailRenderer<T> renderer;
    private final T trailData;
    private final Vec3 position;
    private final EntityDimensions dimensions;
    private final float scale;
    private int tickCount;

    public TrailSegment(TrailRenderer<T> renderer, T trailData, Vec3 position, EntityDimensions dimensions, float scale) {
        this.renderer = renderer;
        this.trailData = trailData;
        this.position = position;
        this.dimensions = dimensions;
        this.scale = scale;
    }

    public boolean tick() {
        // Returns true on the tick the count reaches LIFETIME, so the handler's removeIf drops the
        // segment after 10 ticks.
        return ++this.tickCount >= LIFETIME;
    }

    public TrailRenderer<T> getRenderer() {
        return this.renderer;
    }

    public int getTickCount() {
        return this.tickCount;
    }

    public float getOpacity() {
        // The fade is linear: opacity is 1 at spawn, 0.5 at tick 5 and 0.1 at tick 9, and the
        // segment is removed at 10.
        return 1F - this.tickCount / (float) LIFETIME;
    }

    public float getScale() {
        return this.scale;
    }

    public T getTrailData() {
        return this.trailData;
    }

    public Vec3 getPosition() {
        return this.position;
    }

    public EntityDimensions getDimensions() {
        return this.dimensions;
    }
}
