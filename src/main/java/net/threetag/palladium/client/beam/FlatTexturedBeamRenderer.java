/*
 * Draws a beam from origin to target as a strip of camera-facing quads, one per texture tile, so
 * the texture repeats along the beam instead of being stretched. The codec reads a texture source,
 * a tile size whose x is the beam width and whose y is the length of one repetition, a render type
 * and a light emission. submit resolves the texture for the current context, scales the width and
 * tile length by the size multiplier and the distance by the length multiplier, and orients the
 * pose stack. It then submits the quads as custom geometry, pushing and popping the pose around
 * this so the caller's stack is left as it was.
 */
package net.threetag.palladium.client.beam;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.renderer.LaserRenderer;
import net.threetag.palladium.client.renderer.RenderTypeFunction;
import net.threetag.palladium.client.renderer.RenderTypeRegistry;
import net.threetag.palladium.client.texture.ClientTextureSources;
import net.threetag.palladium.client.util.RenderUtil;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.texture.TextureSource;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * A beam renderer that renders a texture flat along the beam, always facing the camera. The texture
 * is never stretched - it is repeated as often as needed to fill the length of the beam, with the
 * last repetition being cut off if the remaining length is shorter than one tile.
 */
public class FlatTexturedBeamRenderer extends BeamRenderer {

    /**
     * Only texture is required; a missing texture_size gives 1/16 by 1/16, and light_emission
     * outside 0 to 15 fails decoding.
     */
    public static final MapCodec<FlatTexturedBeamRenderer> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ClientTextureSources.CODEC.fieldOf("texture").forGetter(r -> r.texture),
            LaserRenderer.SIZE_CODEC.optionalFieldOf("texture_size", new Vector2f(1 / 16F, 1 / 16F)).forGetter(r -> r.textureSize),
            RenderTypeRegistry.CODEC.optionalFieldOf("render_type", RenderTypeRegistry.ENTITY_TRANSLUCENT).forGetter(r -> r.renderType),
            ExtraCodecs.intRange(0, 15).optionalFieldOf("light_emission", 0).forGetter(r -> r.lightEmission)
    ).apply(instance, FlatTexturedBeamRenderer::new));

    private final TextureSource texture;
    private final Vector2f textureSize;
    private final RenderTypeFunction renderType;
    private final int lightEmission;

    public FlatTexturedBeamRenderer(TextureSource texture, Vector2f textureSize, RenderTypeFunction renderType, int lightEmission) {
        this.texture = texture;
        this.textureSize = textureSize;
        this.renderType = renderType;
        this.lightEmission = lightEmission;
    }

    @Override
    public void submit(DataContext context, Vec3 origin, Vec3 target, Vec2 sizeMultiplier, float lengthMultiplier, float opacityMultiplier, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLightIn, int ageInTicks, float partialTick) {
        Identifier texture = this.texture.getTexture(context);
        // Returning before pushPose means an unresolved texture draws nothing and leaves the pose
        // stack untouched.
        if (texture == null) {
            return;
        }

        float width = this.textureSize.x * sizeMultiplier.x;
        float tileLength = this.textureSize.y * sizeMultiplier.y;
        float length = (float) (origin.distanceTo(target) * lengthMultiplier);
        // A zero tile length would make length / tileLength infinite and the segment count huge,
        // and a zero width or length leaves nothing visible, so all three must be positive.
        if (width <= 0 || tileLength <= 0 || length <= 0) {
            return;
        }

        poseStack.pushPose();
        // The quads below are laid out along local y from 0 to length, so these transforms must
        // leave local y pointing along the beam.
        RenderUtil.faceVec(poseStack, origin, target);

        // Lay the quads flat along the beam
        poseStack.mulPose(Axis.XP.rotationDegrees(90));

        // Face the camera
        Vector3f cameraPos = new Matrix4f(poseStack.last().pose()).invert().transformPosition(new Vector3f());
        // Inverting a copy of the current pose and transforming the origin gives the camera
        // position in the beam's local space without changing the pose itself; atan2(x, z) is the
        // turn about the beam axis that faces the quads toward it, e.g. a camera at local (1, 0,
        // 0) gives 90 degrees.
        poseStack.mulPose(Axis.YP.rotation((float) Mth.atan2(cameraPos.x, cameraPos.z)));

        RenderType renderType = this.renderType.getRenderType(texture);
        int light = LightCoordsUtil.lightCoordsWithEmission(packedLightIn, this.lightEmission);
        int color = ARGB.white(opacityMultiplier);
        // One segment for each started tile: a length of 2.5 with a tile length of 1 gives 3
        // segments.
        int segments = Mth.ceil(length / tileLength);

        submitNodeCollector.submitCustomGeometry(poseStack, renderType, (pose, vertexConsumer) -> {
            float halfWidth = width / 2.0F;
            for (int i = 0; i < segments; i++) {
                float minY = i * tileLength;
                // Full tiles get fraction 1; only the last one can be shorter. With length 2.5 and
                // tile length 1, segment 2 has minY 2, fraction 0.5, maxY 2.5 and minV 0.5, so it
                // samples only v 0.5 to 1 and keeps the texture's scale instead of squashing a
                // whole tile into the short quad.
                float fraction = Math.min((length - minY) / tileLength, 1.0F);
                float maxY = minY + tileLength * fraction;
                float minV = 1.0F - fraction;
                // v is 1 at the near edge of every tile and falls to minV at its far edge, so each
                // tile starts from the same texture row and a cut tile loses its far end.
                vertexConsumer.addVertex(pose, -halfWidth, minY, 0).setUv(0, 1.0F).setColor(color).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
                vertexConsumer.addVertex(pose, halfWidth, minY, 0).setUv(1.0F, 1.0F).setColor(color).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
                vertexConsumer.addVertex(pose, halfWidth, maxY, 0).setUv(1.0F, minV).setColor(color).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
                vertexConsumer.addVertex(pose, -halfWidth, maxY, 0).setUv(0, minV).setColor(color).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
            }
        });

        // Balances the pushPose above so later rendering sees the caller's pose.
        poseStack.popPose();
    }

    @Override
    public BeamRendererSerializer<?> getSerializer() {
        // Returning the registered constant links this renderer to the serializer entry under the
        // flat_textured id.
        return BeamRendererSerializers.FLAT_TEXTURED;
    }

    public static class Serializer extends BeamRendererSerializer<FlatTexturedBeamRenderer> {

        @Override
        public MapCodec<FlatTexturedBeamRenderer> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<BeamRenderer, FlatTexturedBeamRenderer> builder, HolderLookup.Provider provider) {
            // The example object uses a 0.125 by 0.125 tile to show a value other than the codec's
            // 1/16 default.
            builder.setName("Flat Textured")
                    .setDescription("Renders a beam between two points as a flat texture that always faces the camera. The texture is repeated along the beam and never stretched; the last repetition is cut off if the remaining length is shorter than one tile.")
                    .add("texture", TYPE_ANY_TEXTURE, "The texture to use for the beam.")
                    .addOptional("texture_size", TYPE_FLOAT, "The size of one texture tile: width of the beam and length of one repetition along it.", 1f)
                    .addOptional("render_type", SettingType.enumList(RenderTypeRegistry.types().stream().map(Identifier::toString).toList()), "The render type to render the beam with.", RenderTypeRegistry.getKey(RenderTypeRegistry.ENTITY_TRANSLUCENT))
                    .addOptional("light_emission", TYPE_INT, "The light emission of the beam. Must be within 0 - 15", 0)
                    .addExampleObject(new FlatTexturedBeamRenderer(TextureSource.path(Identifier.fromNamespaceAndPath("namespace", "textures/beams/example_beam.png")), new Vector2f(0.125F, 0.125F), RenderTypeRegistry.ENTITY_TRANSLUCENT, 0));
        }
    }
}
