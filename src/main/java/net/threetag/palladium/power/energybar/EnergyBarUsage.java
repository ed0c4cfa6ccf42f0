package net.threetag.palladium.power.energybar;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.ExtraCodecs;

/**
 * An amount an enabled ability draws each tick from an energy bar of its power. The ability can't be enabled while
 * the bar holds less than that.
 */
public record EnergyBarUsage(String energyBar, int amount) {

    public static final Codec<EnergyBarUsage> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("energy_bar").forGetter(EnergyBarUsage::energyBar),
            ExtraCodecs.NON_NEGATIVE_INT.fieldOf("amount").forGetter(EnergyBarUsage::amount)
    ).apply(instance, EnergyBarUsage::new));
}
