/*
 * Draws a beam as a laser polyline from origin to an end point scaled by the length multiplier.
 * submit computes the end, asks points for the polyline and hands it to LaserRenderer with the
 * laser's colours for the context. Subclasses change only the shape, by overriding points. The
 * laser settings come from the render_settings field and are shared with subclasses.
 */
package net.threetag.palladium.client.beam;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.awt.Color;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.renderer.LaserRenderer;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.logic.context.DataContext;

import org.joml.Vector2f;

/**
 * A straight laser from origin to target.
 */
public class LaserBeamRenderer extends BeamRenderer {

    public static final MapCodec<LaserBeamRenderer> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            LaserRenderer.codec(2).fieldOf("render_settings").forGetter(r -> r.laser)
    ).apply(instance, LaserBeamRenderer::new));

    protected final LaserRenderer laser;

    public LaserBeamRenderer(LaserRenderer laser) {
        this.laser = laser;
    }

    @Override
    public void submit(DataContext context, Vec3 origin, Vec3 target, Vec2 sizeMultiplier, float lengthMultiplier, float opacityMultiplier, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLightIn, int ageInTicks, float partialTick) {
        // The end moves along the origin-to-target line by lengthMultiplier. For example, origin
        // (0,0,0), target (0,0,10) and multiplier 0.5 give an end at (0,0,5).
        Vec3 end = origin.add(target.subtract(origin).scale(lengthMultiplier));
        // Only sizeMultiplier.x reaches the laser; the y component is not used here.
        this.laser.renderPolyline(poseStack, submitNodeCollector, this.laser.colors(context), this.points(origin, end, ageInTicks), ageInTicks, partialTick, opacityMultiplier, sizeMultiplier.x);
    }

    /**
     * A straight laser is just the two end points; subclasses return more points to bend it.
     */
    protected List<Vec3> points(Vec3 origin, Vec3 end, int ageInTicks) {
        return List.of(origin, end);
    }

    @Override
    public BeamRendererSerializer<?> getSerializer() {
        return BeamRendererSerializers.LASER;
    }

    /**
     * Two additive parts, red and white, with a 0.0625 size, used as the documented example
     * object.
     */
    static LaserRenderer example() {
        return new LaserRenderer(new LaserRenderer.LaserPart(Color.RED, 0.75F, 0F, null, LaserRenderer.BlendingMode.ADDITIVE),
                new LaserRenderer.LaserPart(Color.WHITE, 1F, 0F, null, LaserRenderer.BlendingMode.ADDITIVE), 2, new Vector2f(0.0625F, 0.0625F), 0F, 0F);
    }

    public static class Serializer extends BeamRendererSerializer<LaserBeamRenderer> {

        @Override
        public MapCodec<LaserBeamRenderer> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<BeamRenderer, LaserBeamRenderer> builder, HolderLookup.Provider provider) {
            builder.setName("Laser")
                    .setDescription("Renders a straight laser between two points.")
                    .add("render_settings", LaserRenderer.documentation(2, provider), "The look of the laser.")
                    .addExampleObject(new LaserBeamRenderer(example()));
        }
    }
}
