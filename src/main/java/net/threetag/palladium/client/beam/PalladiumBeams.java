/*
 * Supplies the built-in beam configurations through the given callback: one web beam per arm,
 * keyed by the swinging flight type's right and left web beam ids. Each beam starts at its arm
 * with an offset of (0, 10/16, 0), uses the default visibility and an empty final list. It draws
 * the shared web texture flat with the translucent entity render type and no light emission, 1/16
 * wide and repeating every 4 units along the beam.
 */
package net.threetag.palladium.client.beam;

import java.util.Collections;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.renderer.RenderTypeRegistry;
import net.threetag.palladium.client.util.PerspectiveValue;
import net.threetag.palladium.entity.flight.SwingingFlightType;
import net.threetag.palladium.texture.TextureSource;

import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Beams shipped by Palladium.
 */
public class PalladiumBeams {

    private static final Identifier WEB_BEAM_TEXTURE = Palladium.id("textures/beam/web.png");

    public static void bootstrap(BiConsumer<Identifier, BeamConfiguration> provider) {
        provider.accept(SwingingFlightType.WEB_BEAM_RIGHT, new BeamConfiguration(Collections.singletonList(new Beam("right_arm", new PerspectiveValue<>(new Vector3f(0, 10f / 16f, 0)), Beam.DEFAULT_VISIBILITY, new FlatTexturedBeamRenderer(TextureSource.path(WEB_BEAM_TEXTURE), new Vector2f(1 / 16f, 4f), RenderTypeRegistry.ENTITY_TRANSLUCENT, 0), Collections.emptyList()))));
        provider.accept(SwingingFlightType.WEB_BEAM_LEFT, new BeamConfiguration(Collections.singletonList(new Beam("left_arm", new PerspectiveValue<>(new Vector3f(0, 10f / 16f, 0)), Beam.DEFAULT_VISIBILITY, new FlatTexturedBeamRenderer(TextureSource.path(WEB_BEAM_TEXTURE), new Vector2f(1 / 16f, 4f), RenderTypeRegistry.ENTITY_TRANSLUCENT, 0), Collections.emptyList()))));
    }
}
