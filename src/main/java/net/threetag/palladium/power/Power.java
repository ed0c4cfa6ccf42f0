package net.threetag.palladium.power;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.energybar.EnergyBarConfiguration;

import java.util.Map;

/**
 * A power from a data pack: the abilities and energy bars it gives, each under its own key, and its priority over
 * other powers where their abilities compete.
 */
public record Power(int priority, Map<String, Ability> abilities, Map<String, EnergyBarConfiguration> energyBars) {

    public static final Codec<Power> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("priority", 0).forGetter(Power::priority),
            Codec.unboundedMap(Codec.STRING, Ability.CODEC).optionalFieldOf("abilities", Map.of()).forGetter(Power::abilities),
            Codec.unboundedMap(Codec.STRING, EnergyBarConfiguration.CODEC).optionalFieldOf("energy_bars", Map.of()).forGetter(Power::energyBars)
    ).apply(instance, Power::new));
}
