package net.threetag.palladium.client.renderer.power;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.threetag.palladium.logic.condition.Condition;

/**
 * How a power shows on the client, loaded from the resource packs for the power of the same id:
 * the UI layouts drawn on the HUD, each while its condition passes.
 */
public record PowerRenderer(Map<Identifier, Condition> hudLayouts) {

    public static final Codec<PowerRenderer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(Identifier.CODEC, Condition.CODEC).optionalFieldOf("hud_layouts", Map.of()).forGetter(PowerRenderer::hudLayouts)
    ).apply(instance, PowerRenderer::new));
}
