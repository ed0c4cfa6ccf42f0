// Stand-in for the game's enchantable component.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.ExtraCodecs;

public record Enchantable(int value) {

    public static final Codec<Enchantable> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("value").forGetter(Enchantable::value)
    ).apply(instance, Enchantable::new));
}
