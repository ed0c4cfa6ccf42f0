/*
 * Draws a beam as one texture stretched from origin towards target, on two quads that cross along
 * the beam's axis. submit resolves the texture from the data context, sets the pose to face the
 * target, and submits custom geometry with the chosen render type. In that space the quads run
 * from z 0 to z length, and the UVs cover the texture once over the whole length. A longer beam
 * therefore stretches the texture instead of repeating it.
 */
package net.threetag.palladium.client.beam;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.renderer.LaserRenderer;
import net.threetag.palladium.client.renderer.RenderTypeFunction;
import net.threetag.palladium.client.renderer.RenderTypeRegistry;
import net.threetag.palladium.client.texture.ClientTextureSources;
import net.threetag.palladium.client.util.RenderUtil;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.texture.TextureSource;

import org.joml.Vector2f;

/**
 * A texture stretched once along the beam, on two crossed quads.
 */
public class TexturedBeamRenderer extends BeamRenderer {

    /**
     * Size defaults to a sixteenth of a block each way, and the render type to entity translucent.
     */
    public static final MapCodec<TexturedBeamRenderer> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ClientTextureSources.CODEC.fieldOf("texture").forGetter(r -> r.texture),
            LaserRenderer.SIZE_CODEC.optionalFieldOf("size", new Vector2f(1 / 16F, 1 / 16F)).forGetter(r -> r.size),
            RenderTypeRegistry.CODEC.optionalFieldOf("render_type", RenderTypeRegistry.ENTITY_TRANSLUCENT).forGetter(r -> r.renderType)
    ).apply(instance, TexturedBeamRenderer::new));

    private final TextureSource texture;
    private final Vector2f size;
    private final RenderTypeFunction renderType;

    public TexturedBeamRenderer(TextureSource texture, Vector2f size, RenderTypeFunction renderType) {
        this.texture = texture;
        this.size = size;
        this.renderType = renderType;
    }

    @Override
    public void submit(DataContext context, Vec3 origin, Vec3 target, Vec2 sizeMultiplier, float lengthMultiplier, float opacityMultiplier, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLightIn, int ageInTicks, float partialTick) {
        Identifier texture = this.texture.getTexture(context);
        // With no texture for this context nothing is drawn, and the pose stack is left alone
        // because the push comes later.
        if (texture == null) {
            return;
        }
        // Length is the scaled distance: a 10 block gap with multiplier 0.5 gives a beam 5 long
        // along z.
        float length = (float) (origin.distanceTo(target) * lengthMultiplier);
        // w and h are half-extents: the default size 1/16 with multiplier 1 gives 1/32 on each
        // side of the axis.
        float w = this.size.x * sizeMultiplier.x / 2F, h = this.size.y * sizeMultiplier.y / 2F;
        // The colour is white carrying only the opacity, so the texture keeps its own colours and
        // only alpha is scaled.
        int color = ARGB.white(opacityMultiplier);
        poseStack.pushPose();
        // Sets the pose so the quads' z axis runs from origin towards target. popPose below
        // restores the caller's pose.
        RenderUtil.faceVec(poseStack, origin, target);
        submitNodeCollector.submitCustomGeometry(poseStack, this.renderType.getRenderType(texture), (pose, vc) -> {
            // One quad spans x from -w to w at y 0, and the other spans y from -h to h at x 0,
            // forming a cross around the axis.
            quad(pose, vc, w, 0, length, color, packedLightIn);
            quad(pose, vc, 0, h, length, color, packedLightIn);
        });
        poseStack.popPose();
    }

    /**
     * Lays out a flat quad from (-x,-y) to (x,y), swept along z from 0 to length. Passing 0 for x
     * or y keeps it in one plane.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer vc, float x, float y, float length, int color, int light) {
        // v is 1 at the start and 0 at the far end, so the texture's top lies at the target end.
        // All four corners share a fixed up normal.
        vc.addVertex(pose, -x, -y, 0).setUv(0, 1).setColor(color).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 1, 0);
        vc.addVertex(pose, x, y, 0).setUv(1, 1).setColor(color).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 1, 0);
        vc.addVertex(pose, x, y, length).setUv(1, 0).setColor(color).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 1, 0);
        vc.addVertex(pose, -x, -y, length).setUv(0, 0).setColor(color).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 1, 0);
    }

    @Override
    public BeamRendererSerializer<?> getSerializer() {
        return BeamRendererSerializers.TEXTURED;
    }

    public static class Serializer extends BeamRendererSerializer<TexturedBeamRenderer> {

        @Override
        public MapCodec<TexturedBeamRenderer> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<BeamRenderer, TexturedBeamRenderer> builder, HolderLookup.Provider provider) {
            // The example uses size 0.125, twice the default, with the translucent render type.
            builder.setName("Textured")
                    .setDescription("Renders a beam between two points as a texture stretched once along it, on two crossed quads.")
                    .add("texture", TYPE_ANY_TEXTURE, "The texture to use for the beam.")
                    .addOptional("size", TYPE_FLOAT, "Width and height of the beam.", 1 / 16F)
                    .addOptional("render_type", TYPE_IDENTIFIER, "The render type to render the beam with.", RenderTypeRegistry.getKey(RenderTypeRegistry.ENTITY_TRANSLUCENT))
                    .addExampleObject(new TexturedBeamRenderer(TextureSource.path(Identifier.fromNamespaceAndPath("namespace", "textures/beams/example_beam.png")), new Vector2f(0.125F, 0.125F), RenderTypeRegistry.ENTITY_TRANSLUCENT));
        }
    }
}
