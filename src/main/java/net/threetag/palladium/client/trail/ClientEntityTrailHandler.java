/*
 * Keeps, on the client, the trail segments an entity leaves behind. Each tick it records the
 * entity's current box size, ages the segments and drops the expired ones. It then reads the
 * active trail ids from the entity's size change data and spawns a segment for each loaded trail
 * whose tick delay divides the entity's tick count. Rendering reads the segments and the recorded
 * dimensions through the getters.
 */
package net.threetag.palladium.client.trail;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.client.ClientEntityDataTypes;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;

/**
 * The trail segments of an entity: the trails of its size changes spawn them, each every its tick delay.
 */
public class ClientEntityTrailHandler extends PalladiumEntityData<LivingEntity, ClientEntityTrailHandler> {

    /**
     * Nothing is written, and decoding always yields a fresh handler with no segments.
     */
    public static final Codec<ClientEntityTrailHandler> CODEC = MapCodec.unit(ClientEntityTrailHandler::new).codec();

    private final List<TrailSegment<?>> segments = new ArrayList<>();
    /**
     * Zero-sized until the first tick sets it.
     */
    private EntityDimensions dimensions = EntityDimensions.scalable(0F, 0F);

    public static ClientEntityTrailHandler get(Entity entity) {
        return PalladiumEntityData.get(entity, ClientEntityDataTypes.TRAILS);
    }

    @Override
    public void tick() {
        var entity = this.getEntity();
        // This is captured before spawning, so new segments receive this tick's width and height.
        this.dimensions = EntityDimensions.scalable(entity.getBbWidth(), entity.getBbHeight());
        // Aging runs before spawning, so a segment added this tick starts with a count of 0.
        this.segments.removeIf(TrailSegment::tick);
        var sizeChange = PalladiumEntityData.get(entity, PalladiumEntityDataTypes.SIZE_CHANGE.get());
        if (sizeChange != null) {
            // distinct() ensures a trail named by several size changes still spawns one segment
            // per tick.
            sizeChange.getActiveTrailIds().stream().distinct().forEach(id -> {
                var renderer = TrailManager.INSTANCE.get(id);
                // Ids with no loaded trail are skipped. With a delay of 3, segments spawn at tick
                // counts 0, 3, 6 and so on.
                if (renderer != null && entity.tickCount % renderer.defaultTickDelay() == 0) {
                    this.segments.add(this.spawn(renderer, entity));
                }
            });
        }
    }

    private <T> TrailSegment<T> spawn(TrailRenderer<T> renderer, LivingEntity entity) {
        // The generic method makes the data created by the renderer match the segment's type
        // parameter.
        return new TrailSegment<>(renderer, renderer.createData(entity), entity.position(), this.dimensions, entity.getScale());
    }

    public List<TrailSegment<?>> getSegments() {
        return this.segments;
    }

    public EntityDimensions getDimensions() {
        return this.dimensions;
    }

    @Override
    public Codec<ClientEntityTrailHandler> codec() {
        return CODEC;
    }
}
