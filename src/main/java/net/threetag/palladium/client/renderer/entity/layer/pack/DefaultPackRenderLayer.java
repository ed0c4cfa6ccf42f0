/*
 * Draws a baked model layer on the entity with a texture, both picked per entity through
 * data-driven sources. During extraction, the frame's state resolves the model layer location and
 * the texture. In submit, the cached model for that location copies the pose of each part whose
 * name matches a part of the entity model and resets every other part. Then any active player
 * animation moves the parts by bone name before the model is submitted translucent. It draws only
 * in third person.
 */
package net.threetag.palladium.client.renderer.entity.layer.pack;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.zigythebird.playeranim.accessors.IAvatarAnimationState;
import com.zigythebird.playeranim.animation.AvatarAnimManager;
import com.zigythebird.playeranimcore.loading.UniversalAnimLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.threetag.palladium.client.model.DynamicModelLayer;
import net.threetag.palladium.client.model.ModelLayerManager;
import net.threetag.palladium.client.model.PoseSnapshotModel;
import net.threetag.palladium.client.util.ModelUtil;
import net.threetag.palladium.client.util.PerspectiveAwareConditions;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.client.texture.ClientTextureSources;
import net.threetag.palladium.texture.TextureSource;

import org.jetbrains.annotations.Nullable;

/**
 * Draws a model layer on the entity. Parts named like the entity model's parts take their pose, and player
 * animations move parts by name.
 */
public class DefaultPackRenderLayer extends PackRenderLayer<DefaultPackRenderLayer.State> {

    /**
     * model_layer and texture are required, and the shared visibility field sits beside them.
     */
    public static final MapCodec<DefaultPackRenderLayer> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            DynamicModelLayer.CODEC.fieldOf("model_layer").forGetter(layer -> layer.modelLayer),
            ClientTextureSources.CODEC.fieldOf("texture").forGetter(layer -> layer.texture),
            propertiesCodec()
    ).apply(instance, DefaultPackRenderLayer::new));

    private final DynamicModelLayer modelLayer;
    private final TextureSource texture;
    /**
     * One baked model per layer location, filled on first use and shared by every entity; no
     * entries are removed here.
     */
    private final Map<ModelLayerLocation, PoseSnapshotModel> models = new HashMap<>();

    public DefaultPackRenderLayer(DynamicModelLayer modelLayer, TextureSource texture, PackRenderLayerProperties properties) {
        super(properties);
        this.modelLayer = modelLayer;
        this.texture = texture;
    }

    @Nullable
    private PoseSnapshotModel getModel(@Nullable ModelLayerLocation location) {
        // With no location, or a layer that ModelLayerManager does not know, there is no model, so
        // shouldRender returns false and submit returns early.
        if (location == null || !ModelLayerManager.hasLayer(location)) {
            return null;
        }
        return this.models.computeIfAbsent(location, l -> new PoseSnapshotModel(Minecraft.getInstance().getEntityModels().bakeLayer(l), RenderTypes::entityTranslucent));
    }

    public Iterable<String> getPartNames(Avatar avatar) {
        var model = this.getModel(this.modelLayer.get(DataContext.forEntity(avatar)));
        // Names of parts at every depth; an empty list when the model is missing.
        return model != null ? namedParts(model.root(), new HashMap<>()).keySet() : List.of();
    }

    private static Map<String, ModelPart> namedParts(ModelPart part, Map<String, ModelPart> out) {
        // Depth first, putting a child after its descendants. Of two parts with the same name, the
        // one put last wins: a part wins over same-named parts below it, and a later sibling's
        // subtree wins over an earlier one's.
        part.children.forEach((name, child) -> namedParts(child, out).put(name, child));
        return out;
    }

    @Override
    public State createState(DataContext context) {
        return new State(this, context);
    }

    @Override
    public boolean shouldRender(State state, PerspectiveAwareConditions.Perspective perspective) {
        // Third person only, and only when the visibility allows it and the frame's layer resolves
        // to a model.
        return perspective == PerspectiveAwareConditions.Perspective.THIRD_PERSON && super.shouldRender(state, perspective) && this.getModel(state.layer) != null;
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, EntityModel<LivingEntityRenderState> parentModel, LivingEntityRenderState entityState, State layerState, int packedLight, float partialTick, float xRot, float yRot) {
        // Uses the location resolved during extraction for this frame, not a new lookup.
        var model = this.getModel(layerState.layer);
        if (model == null) {
            return;
        }
        // Parts that took the entity model's pose; animate checks this list to replace that pose.
        List<ModelPart> posed = new ArrayList<>();
        namedParts(model.root(), new HashMap<>()).forEach((name, part) -> {
            var parentPart = ModelUtil.resolvePart(parentModel, name);
            if (parentPart != null) {
                // Copies the current pose of the same-named part of the entity model.
                part.loadPose(parentPart.storePose());
                posed.add(part);
            } else {
                // The model is cached and shared, so unmatched parts are reset to stop a pose from
                // an earlier frame or another entity carrying over.
                part.resetPose();
            }
        });
        // Only for render states from the player animation library whose animation manager is
        // active.
        if (entityState instanceof IAvatarAnimationState holder && holder.playerAnimLib$getAnimManager() instanceof AvatarAnimManager emote && emote.isActive()) {
            // Starts at the top-level parts; animate walks down from there.
            model.root().children.forEach((name, part) -> animate(part, name, emote, posed::contains));
        }
        // Colour -1 gives no tint, and the entity's outline colour is passed on.
        submitNodeCollector.submitModel(model, model.capture(), poseStack, RenderTypes.entityTranslucent(layerState.texture), packedLight, OverlayTexture.NO_OVERLAY, -1, null, entityState.outlineColor, null);
    }

    /**
     * Moves the part and those below it by the bones of their names. A bone that moves a part posed by vanilla
     * movement replaces that pose.
     */
    public static void animate(ModelPart part, String bone, AvatarAnimManager emote, Predicate<ModelPart> vanillaPosed) {
        // Looks up the bone under the animation library's name for this part name.
        var transform = emote.get3DTransform(UniversalAnimLoader.getCorrectPlayerBoneName(bone));
        // A bone that neither moves, turns nor scales leaves the part's pose as it is.
        if (transform.position.lengthSquared() > 0F || transform.rotation.lengthSquared() > 0F || !transform.scale.equals(1F, 1F, 1F)) {
            if (vanillaPosed.test(part)) {
                part.resetPose();
            }
            part.x += transform.position.x;
            // Y is applied with the opposite sign to X and Z, because the animation's y axis runs
            // opposite to the part's.
            part.y -= transform.position.y;
            part.z += transform.position.z;
            part.xRot += transform.rotation.x;
            part.yRot += transform.rotation.y;
            part.zRot += transform.rotation.z;
            // Scale multiplies while position and rotation add, so a bone with scale 1 keeps the
            // current size.
            part.xScale *= transform.scale.x;
            part.yScale *= transform.scale.y;
            part.zScale *= transform.scale.z;
        }
        // Children are always visited, even when this bone does not move.
        part.children.forEach((name, child) -> animate(child, name, emote, vanillaPosed));
    }

    @Override
    public PackRenderLayerSerializer<?> getSerializer() {
        return PackRenderLayerSerializers.DEFAULT;
    }

    /**
     * The ticked state holds nothing of its own. Only the frame copy made by extractRenderState
     * has a layer and texture, and the layer can be null.
     */
    public static class State extends PackRenderLayer.State {

        @Nullable
        private ModelLayerLocation layer;
        private Identifier texture;

        public State(DefaultPackRenderLayer layer, DataContext context) {
            super(layer, context);
        }

        @Override
        public void extractRenderState(PackRenderLayer<?> layer, DataContext context) {
            if (layer instanceof DefaultPackRenderLayer defaultLayer) {
                // Resolves the location and the texture for this frame from the entity context.
                this.layer = defaultLayer.modelLayer.get(context);
                this.texture = defaultLayer.texture.getTexture(context);
            }
        }
    }

    /**
     * Supplies the codec and the documentation entries for the "default" type.
     */
    public static class Serializer extends PackRenderLayerSerializer<DefaultPackRenderLayer> {

        @Override
        public MapCodec<DefaultPackRenderLayer> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<PackRenderLayer<? extends PackRenderLayer.State>, DefaultPackRenderLayer> builder, HolderLookup.Provider provider) {
            builder.setName("Default")
                    .setDescription("Draws a model layer on the entity, its parts posed like the entity's parts of the same names. The type may be left out.")
                    .add("model_layer", TYPE_IDENTIFIER, "The model layer to draw.")
                    .add("texture", TYPE_ANY_TEXTURE, "The texture to draw it with.");
        }
    }
}
