package net.threetag.palladium.client.renderer.transformation;

import net.minecraft.resources.Identifier;
import net.threetag.palladium.client.model.TransformationModel;

import org.jetbrains.annotations.Nullable;

/**
 * The per-frame state of a transformation entity - the matched transformation id, its renderer, its progress, the
 * resolved skin type and the resolved texture. Built by {@link ClientTransformationRendererHandler#createRenderState}.
 */
public record TransformationRenderState(Identifier transformationId, TransformationRenderer renderer, float progress, boolean isSlim, @Nullable TransformationModel model, Identifier texture, boolean showModel, @Nullable TransformationKeyframeAnimations.Playback keyframes) {

    /**
     * True only when progress has reached 1 and a baked model exists. Full progress without a
     * model still counts as not fully transformed.
     */
    public boolean isFullyTransformed() {
        return this.progress >= 1F && this.model != null;
    }

    /**
     * The baked model to render this state with, or {@code null} if there is none.
     */
    @Nullable
    public TransformationModel model() {
        return this.model;
    }

    /**
     * Keyframes of the current frame, or {@code null} if there are none
     */
    @Nullable
    public TransformationKeyframeAnimations.Playback keyframes() {
        return this.keyframes;
    }

}
