package net.threetag.palladium.client.trail;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Draws the segments that an entity's trail leaves behind.
 *
 * @param <T> what a segment keeps from the moment it was spawned
 */
public abstract class TrailRenderer<T> {

    public static final Codec<TrailRenderer<?>> CODEC = TrailRendererSerializer.TYPE_CODEC.dispatch("type", TrailRenderer::getSerializer, TrailRendererSerializer::codec);

    /**
     * The pose stack is at the segment's position.
     */
    public abstract void submit(PoseStack poseStack, SubmitNodeCollector collector, LivingEntityRenderState entityState, TrailSegment<T> segment, int packedLight, float partialTick);

    public abstract T createData(Entity entity);

    /**
     * Ticks between two spawned segments.
     */
    public int defaultTickDelay() {
        return 1;
    }

    public abstract TrailRendererSerializer<?> getSerializer();
}
