package net.threetag.palladium.item.multiverse;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.Util;

import java.util.List;
import java.util.Optional;

/**
 * A universe of the multiverse, from a data pack: how likely it is to be picked, and what changes that.
 */
public record Universe(int weight, List<UniverseWeightModifier> weightModifiers) {

    public static final Codec<Universe> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("weight", 1).forGetter(Universe::weight),
            UniverseWeightModifier.LIST_CODEC.optionalFieldOf("weight_modifiers", List.of()).forGetter(Universe::weightModifiers)
    ).apply(instance, Universe::new));

    public static Component getTitle(Identifier id) {
        return Component.translatable(Util.makeDescriptionId("palladium.universe", id));
    }

    /**
     * The universe's description, when the language has one.
     */
    public static Optional<Component> getDescription(Identifier id) {
        var key = Util.makeDescriptionId("palladium.universe", id) + ".description";
        return Language.getInstance().has(key) ? Optional.of(Component.translatable(key)) : Optional.empty();
    }
}
