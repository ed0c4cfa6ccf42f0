package net.threetag.palladium.power.energybar;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.ExtraCodecs;

import java.util.Optional;

/**
 * An energy bar as a power defines it: its maximum and the value it starts at (the maximum if not given).
 */
public record EnergyBarConfiguration(int max, Optional<Integer> value) {

    public static final Codec<EnergyBarConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("max").forGetter(EnergyBarConfiguration::max),
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("value").forGetter(EnergyBarConfiguration::value)
    ).apply(instance, EnergyBarConfiguration::new));

    public int startValue() {
        return Math.min(this.value.orElse(this.max), this.max);
    }
}
