/*
 * Draws a small additive-blended thruster model at the end of chosen limbs of a living entity's
 * model, plus a camera-facing bloom quad at each one, with every setting read through CODEC. Each
 * entity gets a LayerState that resolves textures and colours from a DataContext and ticks a
 * counter that rises while the layer is active and falls once it is marked for removal, so
 * thrusters grow in and shrink out. submit bakes the thruster model on first use, skips models
 * that are not both ArmedModel and LeggedModel, and then, for each anchor, moves the pose to that
 * part, submits the bloom and finally the scaled thruster part. Removal is held back until the
 * shrink reaches zero.
 */
package net.threetag.palladium.client.renderer.entity.layer.pack;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.awt.Color;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.model.LeggedModel;
import net.threetag.palladium.client.model.ModelPartExtension;
import net.threetag.palladium.client.model.PalladiumModelLayers;
import net.threetag.palladium.client.model.ThrusterModel;
import net.threetag.palladium.client.renderer.PalladiumRenderTypes;
import net.threetag.palladium.client.renderer.entity.state.PalladiumRenderStateKeys;
import net.threetag.palladium.client.renderer.transformation.TransformationRenderState;
import net.threetag.palladium.client.texture.ClientTextureSources;
import net.threetag.palladium.client.util.ModelUtil;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.holder.ColorValueHolder;
import net.threetag.palladium.texture.TextureSource;
import net.threetag.palladium.util.PalladiumCodecs;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ThrusterPackRenderLayer extends PackRenderLayer<ThrusterPackRenderLayer.LayerState> {

    /**
     * Part names looked up with ModelUtil.resolvePart on the parent model; names that do not
     * resolve are skipped at render time.
     */
    public static final List<String> DEFAULT_ANCHORS = List.of("right_arm", "left_arm", "right_leg", "left_leg");
    public static final Identifier TEXTURE = Palladium.id("textures/entity/thruster.png");
    public static final Identifier BLOOM_TEXTURE = Palladium.id("textures/entity/thruster_bloom.png");
    /**
     * Shared default for both the thruster colour and the bloom colour.
     */
    private static final ColorValueHolder DEFAULT_COLOR = new ColorValueHolder(new Color(0xEAB62B));
    /**
     * Every field is optional; an empty object yields the default textures, unit scale, four limb
     * anchors, the default colour and a bloom scale of 5.0.
     */
    public static final MapCodec<ThrusterPackRenderLayer> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ClientTextureSources.CODEC.optionalFieldOf("texture", TextureSource.path(TEXTURE)).forGetter(l -> l.texture),
            PalladiumCodecs.SIMPLE_VEC3_CODEC.optionalFieldOf("scale", new Vec3(1, 1, 1)).forGetter(l -> l.scale),
            ExtraCodecs.compactListCodec(Codec.STRING).optionalFieldOf("anchors", DEFAULT_ANCHORS).forGetter(l -> l.anchors),
            ColorValueHolder.CODEC.optionalFieldOf("color", DEFAULT_COLOR).forGetter(l -> l.color),
            ClientTextureSources.CODEC.optionalFieldOf("bloom_texture", TextureSource.path(BLOOM_TEXTURE)).forGetter(l -> l.bloomTexture),
            ColorValueHolder.CODEC.optionalFieldOf("bloom_color", DEFAULT_COLOR).forGetter(l -> l.bloomColor),
            Codec.DOUBLE.optionalFieldOf("bloom_scale", 5.0D).forGetter(l -> l.bloomScale),
            propertiesCodec()
    ).apply(instance, ThrusterPackRenderLayer::new));
    /**
     * Stays null until the first submit call bakes it; a single instance serves every anchor and
     * every entity.
     */
    private ThrusterModel model;
    private final TextureSource texture;
    private final Vec3 scale;
    private final List<String> anchors;
    private final ColorValueHolder color;
    private final TextureSource bloomTexture;
    private final ColorValueHolder bloomColor;
    private final double bloomScale;

    public ThrusterPackRenderLayer(TextureSource texture, Vec3 scale, List<String> anchors, ColorValueHolder color,
                                   TextureSource bloomTexture, ColorValueHolder bloomColor, double bloomScale,
                                   PackRenderLayerProperties properties) {
        super(properties);
        this.texture = texture;
        this.scale = scale;
        this.anchors = anchors;
        this.color = color;
        this.bloomTexture = bloomTexture;
        this.bloomColor = bloomColor;
        this.bloomScale = bloomScale;
    }

    /**
     * Bakes the THRUSTER layer from the client's entity model set; submit calls it only while
     * model is null.
     */
    private void buildModel() {
        this.model = new ThrusterModel(Minecraft.getInstance().getEntityModels().bakeLayer(PalladiumModelLayers.THRUSTER));
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, EntityModel<LivingEntityRenderState> parentModel, LivingEntityRenderState entityState, LayerState layerState, int packedLight, float partialTick, float xRot, float yRot) {
        if (this.model == null) {
            this.buildModel();
        }

        TransformationRenderState transformation = entityState.getRenderData(PalladiumRenderStateKeys.TRANSFORMATION);
        // The transformation's model replaces the parent only when it exists and showModel is
        // true; it is used only for the type check below, while parts are still resolved and posed
        // on parentModel.
        Object activeModel = transformation != null && transformation.model() != null && transformation.showModel() ? transformation.model() : parentModel;

        if (!(activeModel instanceof ArmedModel && activeModel instanceof LeggedModel)) {
            return;
        }

        // Texture is filled by extractRenderState; while it is null nothing is drawn.
        if (layerState.texture == null) {
            return;
        }

        float age = entityState.ageInTicks;
        // A missing key reads as 0, negatives clamp to 0, and the value is halved, so 1.0 gives
        // 0.5 and -0.3 gives 0.
        float propulsion = Math.max(entityState.getRenderDataOrDefault(PalladiumRenderStateKeys.FLIGHT_PROPULSION_SCALE, 0F), 0F) / 2F;
        // Eased 0..1 factor from LayerState, used both to scale the thrusters and to fade the
        // bloom.
        float transition = layerState.getTransition(partialTick);

        for (int i = 0; i < anchors.size(); i++) {
            String partName = anchors.get(i);
            ModelPart part = ModelUtil.resolvePart(parentModel, partName);

            if (part == null) {
                continue;
            }

            // Each anchor gets its own push/pop, so every thruster starts from the same entity
            // pose.
            poseStack.pushPose();
            ModelUtil.translateRotateFullPath(parentModel, partName, poseStack);

            ModelPart thruster = this.model.thruster;
            // The shared part is reset so that changes made for the previous anchor do not carry
            // over.
            thruster.resetPose();

            PartPose pose = thruster.getInitialPose();
            // The initial pose is in pixels and is divided by 16 to get block units; a fixed
            // vertical offset is added on top.
            poseStack.translate(pose.x() / 16F, pose.y() / 16F - 1.3125F, pose.z() / 16F);

            // With a known box, the pose moves to its X/Z centre and to minY plus the full height;
            // for example, minX -3 and width 4 give -3/16 + 4/32 = -1/16.
            if (part instanceof ModelPartExtension ext && ext.palladium$getBoundingBox() instanceof AABB bb) {
                poseStack.translate(bb.minX / 16D + bb.getXsize() / 32D, bb.minY / 16D + bb.getYsize() / 16D, bb.minZ / 16D + bb.getZsize() / 32D);
            }

            // The offsets were already applied to the pose stack, so they are zeroed to keep
            // submitModelPart from applying them a second time.
            thruster.x = 0F;
            thruster.y = 0F;
            thruster.z = 0F;

            // This local shadows the field; this.scale below is the configured Vec3.
            Vector3f scale = ThrusterModel.pulseScale(i, age, propulsion);

            // The bloom is submitted before the pose is scaled and works out its own size; a
            // bloomScale of 0 or less, or a missing bloom texture, turns it off.
            if (this.bloomScale > 0 && layerState.bloomTexture != null) {
                submitBloom(poseStack, submitNodeCollector, layerState.bloomTexture, layerState.bloomColor,
                        scale, transition, propulsion);
            }

            // The pulse, transition and configured scale multiply per axis, so a transition of 0
            // shrinks the thruster to nothing.
            poseStack.scale(
                    (float) (scale.x * transition * this.scale.x),
                    (float) (scale.y * transition * this.scale.y),
                    (float) (scale.z * transition * this.scale.z));

            // Uses the constant full-bright packed light instead of packedLight, so the thruster
            // looks the same in any lighting.
            submitNodeCollector.submitModelPart(thruster, poseStack, PalladiumRenderTypes.entityAdditive(layerState.texture), 15728880, OverlayTexture.NO_OVERLAY, null, layerState.color, null);

            poseStack.popPose();
        }
    }

    /**
     * Draws one textured square centred on the thruster part, sized from the part and the current
     * scales and turned toward the camera.
     */
    private void submitBloom(PoseStack poseStack, SubmitNodeCollector collector, Identifier texture,
                             int bloomColor, Vector3f pulse, float transition, float propulsion) {
        // A null bounding box means there is nothing to size against, so no bloom is drawn.
        AABB bb = ((ModelPartExtension) this.model.thruster).palladium$getBoundingBox();
        if (bb == null) {
            return;
        }

        poseStack.pushPose();
        Vec3 center = bb.getCenter();
        poseStack.translate(center.x / 16D, center.y / 16D, center.z / 16D);

        // Half the larger horizontal extent, in blocks; an X size of 4 and a Z size of 2 give 4/32
        // = 0.125.
        float partHalf = (float) Math.max(bb.getXsize(), bb.getZsize()) / 32F;
        float pulseAvg = (pulse.x + pulse.z) / 2F;
        float userAvg = (float) (this.scale.x + this.scale.z) / 2F;
        // For example, 0.125 × bloomScale 5 × transition 1 × pulse 1 × user 1 × (1 + 0.5) gives
        // 0.9375.
        float half = (float) (partHalf * this.bloomScale * transition * pulseAvg * userAvg * (1F + propulsion));
        // The pose is popped before returning to keep the stack balanced.
        if (half <= 0F) {
            poseStack.popPose();
            return;
        }

        // Turn the quad towards the camera, whose position in local space is the inverted pose applied to the origin
        Vector3f camLocal = new Matrix4f(poseStack.last().pose()).invert().transformPosition(new Vector3f());
        // A camera at, or almost at, the local origin gives no usable direction to normalise, so
        // the rotation is skipped.
        if (camLocal.lengthSquared() > 1.0E-6F) {
            // Turns local +Z, the quad's normal, onto the direction of the camera.
            poseStack.mulPose(new Quaternionf().rotateTo(new Vector3f(0, 0, 1), camLocal.normalize()));
        }

        // The bloom fades in and out with the thrusters because its alpha is scaled by the
        // transition.
        int argb = applyAlpha(bloomColor, transition);
        collector.submitCustomGeometry(poseStack, PalladiumRenderTypes.entityAdditive(texture),
                (pose, vc) -> bloomQuad(pose, vc, half, argb));

        poseStack.popPose();
    }

    /**
     * Emits a square from -s to s in the local XY plane at z=0, with v flipped so the texture's
     * top sits at +Y, full-bright light and a +Z normal.
     */
    private static void bloomQuad(PoseStack.Pose pose, VertexConsumer vc, float s, int argb) {
        vc.addVertex(pose, -s, -s, 0F).setUv(0, 1).setColor(argb).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0, 0, 1);
        vc.addVertex(pose, s, -s, 0F).setUv(1, 1).setColor(argb).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0, 0, 1);
        vc.addVertex(pose, s, s, 0F).setUv(1, 0).setColor(argb).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0, 0, 1);
        vc.addVertex(pose, -s, s, 0F).setUv(0, 0).setColor(argb).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0, 0, 1);
    }

    /**
     * The factor is clamped to 0..1 and the RGB bits are kept; 0xFFEAB62B with 0.5 gives
     * round(127.5) = 128, so 0x80EAB62B.
     */
    private static int applyAlpha(int argb, float factor) {
        int a = Math.round(((argb >>> 24) & 0xFF) * Mth.clamp(factor, 0F, 1F));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Nothing is drawn on the first-person arm.
     */
    @Override
    public void submitArm(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, HumanoidArm arm, ModelPart armPart, AvatarRenderer<?> playerRenderer, LayerState layerState, int packedLight) {

    }

    @Override
    public PackRenderLayerSerializer<?> getSerializer() {
        return PackRenderLayerSerializers.THRUSTERS;
    }

    @Override
    public LayerState createState(DataContext context) {
        return new LayerState(this, context);
    }

    public static class Serializer extends PackRenderLayerSerializer<ThrusterPackRenderLayer> {

        @Override
        public MapCodec<ThrusterPackRenderLayer> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<PackRenderLayer<? extends State>, ThrusterPackRenderLayer> builder, HolderLookup.Provider provider) {
            builder.setName("Thrusters")
                    .setDescription("Renders thrusters on the end of each limb of the player.")
                    .addOptional("texture", TYPE_ANY_TEXTURE, "The texture to render the thrusters with.", TEXTURE.toString())
                    .addOptional("scale", TYPE_VECTOR3, "Scale for the thruster", "[1, 1, 1]")
                    .addOptional("anchors", TYPE_STRING_ARRAY, "Bones of the player model where the thruster will be attached to", DEFAULT_ANCHORS.toArray())
                    .add("color", TYPE_COLOR_VALUE, "The color of the thrusters.")
                    .addOptional("bloom_texture", TYPE_ANY_TEXTURE, "The texture of the camera-facing bloom rendered at each thruster.", BLOOM_TEXTURE.toString())
                    .addOptional("bloom_color", TYPE_COLOR_VALUE, "The color of the bloom.", String.format("#%06X", DEFAULT_COLOR.getRaw() & 0x00FFFFFF))
                    .addOptional("bloom_scale", TYPE_DOUBLE, "Size multiplier for the bloom, relative to the thruster part. Set to 0 to disable.", 1.5D)
                    .addExampleObject(new ThrusterPackRenderLayer(TextureSource.path(TEXTURE), new Vec3(1, 1, 1), DEFAULT_ANCHORS, ColorValueHolder.WHITE, TextureSource.path(BLOOM_TEXTURE), ColorValueHolder.WHITE, 1.5D, PackRenderLayerProperties.DEFAULT))
                    .addExampleObject(new ThrusterPackRenderLayer(TextureSource.path(Identifier.fromNamespaceAndPath("mypack", "thruster_texture_path")), new Vec3(1, 2, 1), List.of("head", "right_leg"), new ColorValueHolder(Color.RED), TextureSource.path(BLOOM_TEXTURE), new ColorValueHolder(Color.RED), 2.0D, PackRenderLayerProperties.DEFAULT));
        }
    }

    public static class LayerState extends State {

        /**
         * Number of ticks to go fully from hidden to full size, and back.
         */
        private static final int TRANSITION_DURATION = 4;

        public Identifier texture = null;
        public Identifier bloomTexture = null;
        /**
         * -1 has every bit set, which reads as opaque white in ARGB until it is extracted.
         */
        public int color = -1;
        public int bloomColor = -1;

        /**
         * Tick counter held in 0..TRANSITION_DURATION; the previous value is kept for
         * interpolating between ticks.
         */
        private int transition = 0;
        private int prevTransition = 0;

        public LayerState(ThrusterPackRenderLayer layer, DataContext context) {
            super(layer, context);
        }

        @Override
        public void extractRenderState(PackRenderLayer<?> layer, DataContext context) {
            super.extractRenderState(layer, context);

            if (layer instanceof ThrusterPackRenderLayer thrusterLayer) {
                // Textures and colours are resolved again from the context on each extraction, so
                // they can depend on that context.
                this.texture = thrusterLayer.texture.getTexture(context);
                this.bloomTexture = thrusterLayer.bloomTexture.getTexture(context);
                this.color = thrusterLayer.color.getRGB(context);
                this.bloomColor = thrusterLayer.bloomColor.getRGB(context);
            }
        }

        /**
         * The transition counters are copied too, so a copied state carries on the fade where the
         * source left off.
         */
        @Override
        protected void copyFrom(State other) {
            super.copyFrom(other);
            if (other instanceof LayerState state) {
                this.texture = state.texture;
                this.bloomTexture = state.bloomTexture;
                this.color = state.color;
                this.bloomColor = state.bloomColor;
                this.transition = state.transition;
                this.prevTransition = state.prevTransition;
            }
        }

        @Override
        public void tick(LivingEntity entity) {
            super.tick(entity);
            // The old value is saved before the update, so getTransition can interpolate across
            // this tick.
            this.prevTransition = this.transition;

            if (super.isMarkedForRemoval()) {
                // Once the base state is marked for removal the counter counts down to 0; until
                // then it counts up to TRANSITION_DURATION.
                this.transition = Math.max(this.transition - 1, 0);
            } else {
                this.transition = Math.min(this.transition + 1, TRANSITION_DURATION);
            }
        }

        public float getTransition(float partialTick) {
            // For example, prev 1, current 2 and partialTick 0.5 give 1.5/4 = 0.375, and the
            // ease-out then gives 1 - 0.625² = 0.609375.
            float progress = Mth.clamp(Mth.lerp(partialTick, this.prevTransition, this.transition) / TRANSITION_DURATION, 0F, 1F);
            return 1F - (1F - progress) * (1F - progress); // ease-out: starts fast, decelerates into full scale
        }

        @Override
        public boolean isMarkedForRemoval() {
            // Stays alive after the base state asks for removal until the counter reaches 0, so
            // the shrink-out can finish.
            return super.isMarkedForRemoval() && this.transition <= 0;
        }
    }
}
