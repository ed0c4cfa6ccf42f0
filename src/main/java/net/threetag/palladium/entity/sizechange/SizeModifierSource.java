/*
 * Identifies what applied a size modifier: either a plain named id, as the COMMAND and ACTION
 * constants use, or a reference to an ability. Because the interface is sealed, both switches
 * below are exhaustive, so a new variant must be added to each codec.
 */
package net.threetag.palladium.entity.sizechange;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.power.ability.AbilityReference;

public sealed interface SizeModifierSource {

    SizeModifierSource COMMAND = new Named(Palladium.id("command"));
    SizeModifierSource ACTION = new Named(Palladium.id("action"));

    record Named(Identifier id) implements SizeModifierSource {
    }

    record Ability(AbilityReference reference) implements SizeModifierSource {
    }

    /**
     * Codec.either tries the identifier branch first, so any input that parses as an identifier
     * becomes Named before AbilityReference is attempted.
     */
    Codec<SizeModifierSource> CODEC = Codec.either(Identifier.CODEC, AbilityReference.CODEC).xmap(
            either -> either.map(Named::new, Ability::new),
            source -> switch (source) {
                case Named named -> Either.left(named.id());
                case Ability ability -> Either.right(ability.reference());
            }
    );

    /**
     * On the network the either codec writes which branch is present before the value, so decoding
     * never has to guess the variant.
     */
    StreamCodec<FriendlyByteBuf, SizeModifierSource> STREAM_CODEC = ByteBufCodecs.either(Identifier.STREAM_CODEC, AbilityReference.STREAM_CODEC).map(
            either -> either.map(Named::new, Ability::new),
            source -> switch (source) {
                case Named named -> Either.left(named.id());
                case Ability ability -> Either.right(ability.reference());
            }
    );

    static SizeModifierSource named(Identifier id) {
        return new Named(id);
    }

    static SizeModifierSource ability(AbilityReference reference) {
        return new Ability(reference);
    }

}
