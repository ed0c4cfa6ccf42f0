/*
 * Holds the settings that every pack animation controller shares: an optional parent id, named
 * animation shortcuts that each map to one or more animation ids, and optional blend times. CODEC
 * reads these settings from pack data. A missing "animations" field decodes to an empty map, and
 * each other missing field decodes to an empty Optional. merge lays these settings over a parent's
 * settings and returns a result whose own parent is empty.
 */
package net.threetag.palladium.client.animation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.util.PalladiumCodecs;

public record PackAnimationControllerProperties(Optional<Identifier> parent, Map<String, List<Identifier>> animations,
                                               Optional<Integer> blendTransition,
                                               Optional<Integer> firstPersonBlendTransition) {

    /**
     * All four fields are empty here, so merging any settings over DEFAULT returns that object's
     * own shortcuts and blend times.
     */
    public static final PackAnimationControllerProperties DEFAULT = new PackAnimationControllerProperties(Optional.empty(), Collections.emptyMap(), Optional.empty(), Optional.empty());

    /**
     * compactListCodec accepts one identifier or a list of them, so "walk": "a:b" decodes the same
     * as "walk": ["a:b"].
     */
    public static final MapCodec<PackAnimationControllerProperties> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Identifier.CODEC.optionalFieldOf("parent").forGetter(PackAnimationControllerProperties::parent),
            Codec.unboundedMap(Codec.STRING, ExtraCodecs.compactListCodec(Identifier.CODEC)).optionalFieldOf("animations", Collections.emptyMap()).forGetter(PackAnimationControllerProperties::animations),
            PalladiumCodecs.TIME.optionalFieldOf("blend_transition").forGetter(PackAnimationControllerProperties::blendTransition),
            PalladiumCodecs.TIME.optionalFieldOf("first_person_blend_transition").forGetter(PackAnimationControllerProperties::firstPersonBlendTransition)
    ).apply(instance, PackAnimationControllerProperties::new));

    /**
     * Own values win over the parent's. For example, parent shortcuts {a:[x], b:[y]} merged with
     * own shortcuts {b:[z]} give {a:[x], b:[z]}. A blend time is taken from the parent only when
     * this object has none, and it stays empty if neither object has one.
     */
    public PackAnimationControllerProperties merge(PackAnimationControllerProperties parent) {
        // Copying the parent's map into a new HashMap leaves both input maps unchanged. It also
        // avoids writing into the immutable empty map that DEFAULT uses.
        Map<String, List<Identifier>> animations = new HashMap<>(parent.animations);
        animations.putAll(this.animations);

        return new PackAnimationControllerProperties(
                Optional.empty(),
                animations,
                this.blendTransition.isPresent() ? this.blendTransition : parent.blendTransition,
                this.firstPersonBlendTransition.isPresent() ? this.firstPersonBlendTransition : parent.firstPersonBlendTransition
        );
    }

}
