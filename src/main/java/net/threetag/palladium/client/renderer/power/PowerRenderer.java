package net.threetag.palladium.client.renderer.power;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.threetag.palladium.client.animation.PalladiumAnimationLayer;
import net.threetag.palladium.client.model.HiddenModelParts;
import net.threetag.palladium.client.renderer.entity.layer.pack.PackRenderLayer;
import net.threetag.palladium.logic.condition.Condition;

import org.jetbrains.annotations.Nullable;

/**
 * What a power shows on the client: the animation controllers it plays per layer, render layers, the player's
 * model parts it hides, and the UI layouts drawn on the HUD, each while its condition passes.
 */
public record PowerRenderer(Map<PalladiumAnimationLayer, Identifier> animationControllers, List<PackRenderLayer<?>> renderLayers, HiddenModelParts hiddenModelParts,
                            Map<Identifier, Condition> hudLayouts) {

    public static final Codec<PowerRenderer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(PalladiumAnimationLayer.CODEC, Identifier.CODEC).optionalFieldOf("animation_controllers", Map.of()).forGetter(PowerRenderer::animationControllers),
            PackRenderLayer.CODEC.listOf().optionalFieldOf("render_layers", List.of()).forGetter(PowerRenderer::renderLayers),
            HiddenModelParts.CODEC.optionalFieldOf("hidden_model_parts", HiddenModelParts.NONE).forGetter(PowerRenderer::hiddenModelParts),
            Codec.unboundedMap(Identifier.CODEC, Condition.CODEC).optionalFieldOf("hud_layouts", Map.of()).forGetter(PowerRenderer::hudLayouts)
    ).apply(instance, PowerRenderer::new));

    @Nullable
    public Identifier getAnimationController(PalladiumAnimationLayer layer) {
        return this.animationControllers.get(layer);
    }
}
