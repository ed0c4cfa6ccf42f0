package net.threetag.palladium.power.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * General properties of an ability, given as its "properties" object.
 */
public record AbilityProperties() {

    public static final AbilityProperties BASIC = new AbilityProperties();

    public static final Codec<AbilityProperties> CODEC = MapCodec.unit(BASIC).codec();
}
