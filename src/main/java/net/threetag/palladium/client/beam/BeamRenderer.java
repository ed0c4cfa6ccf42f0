/*
 * Base type for beam drawers, decoded polymorphically: the type field picks a registered
 * serializer, whose map codec reads the rest of the object. Each subclass names its serializer so
 * the codec can encode it back.
 */
package net.threetag.palladium.client.beam;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.logic.context.DataContext;

/**
 * Draws a beam between two points.
 */
public abstract class BeamRenderer {

    /**
     * The type key is resolved through the serializer registry's codec. The chosen serializer's
     * map codec then reads the remaining fields of the same object.
     */
    public static final Codec<BeamRenderer> CODEC = BeamRendererSerializer.TYPE_CODEC.dispatch("type", BeamRenderer::getSerializer, BeamRendererSerializer::codec);

    /**
     * The multipliers scale the renderer's own settings, and a value of 1 leaves them as
     * configured.
     */
    public abstract void submit(DataContext context, Vec3 origin, Vec3 target, Vec2 sizeMultiplier, float lengthMultiplier, float opacityMultiplier, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLightIn, int ageInTicks, float partialTick);

    public abstract BeamRendererSerializer<?> getSerializer();
}
