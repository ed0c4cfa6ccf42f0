package net.threetag.palladium.client.renderer.transformation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.addonpack.log.AddonPackLog;
import net.threetag.palladium.client.ClientEntityDataTypes;
import net.threetag.palladium.client.model.ModelLayerManager;
import net.threetag.palladium.client.model.TransformationModel;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.transformation.TransformationHandler;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.util.PlayerUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Per-entity, client-side data for a {@link TransformationRenderer}, following the entity's
 * {@link TransformationHandler}. It builds and holds the baked {@link TransformationModel} and exposes the current
 * frame's state in a {@link TransformationRenderState}.
 */
public class ClientTransformationRendererHandler extends PalladiumEntityData<LivingEntity, ClientTransformationRendererHandler> {

    /**
     * The codec carries no data, so a decoded instance starts empty and everything here is rebuilt
     * on the client.
     */
    public static final Codec<ClientTransformationRendererHandler> CODEC = MapCodec.unit(ClientTransformationRendererHandler::new).codec();

    @Nullable
    private TransformationRenderer builtRenderer;
    @Nullable
    private ModelLayerLocation builtLocation;
    @Nullable
    private TransformationModel model;
    @Nullable
    private List<String> cachedPartNames;
    @Nullable
    private TransformationKeyframeAnimations keyframes;
    // attack playback state: how many swings started and when the latest started (entity tick time)
    private int attackCount;
    private int attackStart;
    /**
     * The previous tick's swinging flag and swing time, compared with the current ones in tick()
     * to spot a new swing.
     */
    private boolean wasSwinging;
    private int lastSwingTime;

    @Nullable
    private TransformationHandler getTransformationHandler() {
        return TransformationHandler.get(this.getEntity());
    }

    @Nullable
    public Identifier getTransformationId() {
        var handler = this.getTransformationHandler();
        return handler != null && handler.getKey() != null ? handler.getKey().identifier() : null;
    }

    @Nullable
    public TransformationRenderer getRenderer() {
        var id = this.getTransformationId();
        return id != null ? TransformationRendererManager.INSTANCE.get(id) : null;
    }

    /**
     * @return whether this entity currently holds a transformation that has a renderer attached
     */
    public boolean isActive() {
        return this.getRenderer() != null;
    }

    public float getProgress(float partialTicks) {
        var handler = this.getTransformationHandler();
        return handler != null ? handler.getProgress(partialTicks) : 0F;
    }

    /**
     * @return whether the transformation model should be drawn: either the transformation is complete, or the
     * renderer shows the model during the transition
     */
    public boolean isModelVisible() {
        var renderer = this.getRenderer();
        var handler = this.getTransformationHandler();
        if (renderer != null && handler != null) {
            // Progress is read at this frame's partial tick. Once it reaches 1 the model is shown
            // whatever the transition setting says.
            return handler.getProgress(Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false)) >= 1F || renderer.transition().showDuringTransition();
        }
        return false;
    }

    /**
     * @return the transformation id, but <b>only</b> if the transformation model is visible. For example: during
     * the transition, before the model is shown, it will return {@code null}.
     */
    @Nullable
    public Identifier getVisibleTransformationId() {
        return this.isModelVisible() ? this.getTransformationId() : null;
    }

    /**
     * @return the transition animation variant matching the handler's current in/out state
     */
    @Nullable
    public Identifier getTransitionAnimation() {
        var renderer = this.getRenderer();
        var handler = this.getTransformationHandler();
        if (renderer != null && handler != null) {
            if (handler.isTransforming()) {
                return renderer.transition().inAnimation();
            } else if (handler.isReverting()) {
                return renderer.transition().outAnimation();
            }
        }
        return null;
    }

    public int getTransitionOutBlend() {
        var renderer = this.getRenderer();
        return renderer != null ? renderer.transition().outBlendTransition() : 0;
    }

    /**
     * Builds the render state for the current frame, or {@code null} if no renderer is active.
     *
     * @param partialTick delta of this frame
     * @return the render state
     */
    @Nullable
    public TransformationRenderState createRenderState(float partialTick) {
        var renderer = this.getRenderer();
        var transformationId = this.getTransformationId();
        if (renderer == null || transformationId == null) {
            return null;
        }
        var isSlim = this.isSlim();
        var model = this.getOrBuildModel(isSlim);
        TransformationKeyframeAnimations.Playback keyframes = null;
        if (model != null && this.keyframes != null) {
            // The swing counter cycles through the baked attacks. For example, with 3 attacks the
            // 4th swing gives (4 - 1) % 3 = 0, the first attack again. It is -1 before any swing
            // or when no attacks were baked.
            var attackIndex = this.attackCount > 0 && this.keyframes.getAttackCount() > 0 ? (this.attackCount - 1) % this.keyframes.getAttackCount() : -1;
            // Ticks since the swing started, plus the partial tick, divided by 20 ticks per
            // second. For example, 10 ticks after the start with a partial tick of 0.5 gives 0.525
            // seconds.
            keyframes = this.keyframes.playback(attackIndex, (this.getEntity().tickCount - this.attackStart + partialTick) / 20F, this.getEntity().tickCount, partialTick);
        }
        return new TransformationRenderState(transformationId, renderer, this.getProgress(partialTick), isSlim, model, renderer.texture().getTexture(DataContext.forEntity(this.getEntity())), this.isModelVisible(), keyframes);
    }

    @Override
    public void tick() {
        var entity = this.getEntity();
        // a new swing starts when swinging begins, or when the swing time goes back while still swinging
        var newSwing = entity.swinging && (!this.wasSwinging || entity.swingTime < this.lastSwingTime);
        this.wasSwinging = entity.swinging;
        this.lastSwingTime = entity.swingTime;
        // Swings only count while attacks exist and the renderer is active. Otherwise the counter
        // and start time keep their old values.
        if (newSwing && this.keyframes != null && this.keyframes.getAttackCount() > 0 && this.isActive()) {
            this.attackCount++;
            this.attackStart = entity.tickCount;
        }
        // Conditional fades only advance while the renderer is active. While inactive they hold
        // their last values.
        if (this.keyframes != null && this.isActive()) {
            this.keyframes.tick(entity);
        }
    }

    /**
     * Builds (if necessary) and returns the baked model for the given skin type. Re-bakes whenever the matched
     * renderer or the resolved model layer changes.
     *
     * @param isSlim the wearer's skin type
     * @return the baked model, or {@code null} if no renderer/layer or no model is registered
     */
    @Nullable
    public TransformationModel getOrBuildModel(boolean isSlim) {
        var renderer = this.getRenderer();
        if (renderer == null) {
            return null;
        }
        var location = renderer.modelLayer().get(isSlim).get(DataContext.forEntity(this.getEntity()));
        if (location == null) {
            return null;
        }
        // The renderer is compared by identity, so a new renderer instance under the same id still
        // triggers a re-bake. The cached part names belong to the old model and are dropped.
        if (renderer != this.builtRenderer || !location.equals(this.builtLocation)) {
            this.builtRenderer = renderer;
            this.builtLocation = location;
            this.cachedPartNames = null;
            // When the layer is missing, the built renderer and location stay set. The error is
            // then logged once per change, not on every frame.
            if (ModelLayerManager.hasLayer(location)) {
                this.model = new TransformationModel(Minecraft.getInstance().getEntityModels().bakeLayer(location), renderer.boneMapping(), renderer.itemBones());
                this.keyframes = TransformationKeyframeAnimations.bake(renderer.keyframeAnimations(), this.model, renderer.boneMapping());
            } else {
                this.model = null;
                this.keyframes = null;
                AddonPackLog.error("No model for layer {}. Skipping transformation renderer.", location);
            }
        }
        return this.model;
    }

    /**
     * @return all model part names of the active transformation model, or an empty list if no model is active
     */
    public List<String> getActivePartNames() {
        var model = this.getOrBuildModel(this.isSlim());
        if (model == null) {
            return Collections.emptyList();
        }
        // This cache is cleared only when getOrBuildModel re-bakes, and every caller gets the same
        // list instance.
        if (this.cachedPartNames != null) {
            return this.cachedPartNames;
        }
        var parts = new ArrayList<String>();
        collectPartNames(model.root(), parts);
        this.cachedPartNames = parts;
        return parts;
    }

    private boolean isSlim() {
        return this.getEntity() instanceof Player player && PlayerUtil.hasSmallArms(player);
    }

    private static void collectPartNames(ModelPart part, List<String> out) {
        // Depth-first, each part before its children. The root's own name is not included.
        for (var name : part.children.keySet()) {
            out.add(name);
            collectPartNames(part.children.get(name), out);
        }
    }

    @Nullable
    public static ClientTransformationRendererHandler get(Entity entity) {
        // Returns null for non-living entities, and when the stored data is absent or of another
        // type.
        return entity instanceof LivingEntity ? PalladiumEntityData.get(entity, ClientEntityDataTypes.TRANSFORMATION_RENDERER) instanceof ClientTransformationRendererHandler handler ? handler : null : null;
    }

    @Override
    public Codec<ClientTransformationRendererHandler> codec() {
        return CODEC;
    }
}
