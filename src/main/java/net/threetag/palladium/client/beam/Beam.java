/*
 * Holds one beam's settings and decodes them from pack JSON with a record codec. The codec fills
 * defaults, so a beam needs only an anchor name and a renderer: a zero offset, visibility true,
 * and no extra renderers. The offset is read as a double vector and narrowed to floats.
 */
package net.threetag.palladium.client.beam;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.threetag.palladium.client.util.PerspectiveValue;
import net.threetag.palladium.util.PalladiumCodecs;

import org.joml.Vector3f;

/**
 * One beam of a configuration: drawn from a bone of the entity's model, moved by the offset, by its renderer and
 * then by the extra renderers over it.
 */
public record Beam(String anchor, PerspectiveValue<Vector3f> offset, PerspectiveValue<Boolean> visibility, BeamRenderer renderer, List<BeamRenderer> extraRenderers) {

    /**
     * Used when a beam leaves out the visibility field; it is built from the single value true.
     */
    public static final PerspectiveValue<Boolean> DEFAULT_VISIBILITY = new PerspectiveValue<>(true);

    /**
     * The offset goes through the simple Vec3 codec and is converted both ways, so a decoded and
     * re-encoded offset keeps only float precision.
     */
    public static final Codec<Beam> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("anchor").forGetter(Beam::anchor),
            PerspectiveValue.codec(PalladiumCodecs.SIMPLE_VEC3_CODEC.xmap(v -> new Vector3f((float) v.x, (float) v.y, (float) v.z), v -> new net.minecraft.world.phys.Vec3(v.x, v.y, v.z)))
                    .optionalFieldOf("offset", new PerspectiveValue<>(new Vector3f())).forGetter(Beam::offset),
            PerspectiveValue.codec(Codec.BOOL).optionalFieldOf("visibility", DEFAULT_VISIBILITY).forGetter(Beam::visibility),
            BeamRenderer.CODEC.fieldOf("renderer").forGetter(Beam::renderer),
            BeamRenderer.CODEC.listOf().optionalFieldOf("extra_renderers", List.of()).forGetter(Beam::extraRenderers)
    ).apply(instance, Beam::new));
}
