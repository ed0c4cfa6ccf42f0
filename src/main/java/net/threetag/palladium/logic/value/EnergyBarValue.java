/*
 * Decodes a power id and a bar name. get walks the same chain as the energy bar action: the
 * context's living entity, its power handler, its instance of the power, then the named bar. It
 * returns the bar's current amount. Any missing link yields 0, so a missing power reads the same
 * as an empty bar.
 */
package net.threetag.palladium.logic.value;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.EntityPowerHandler;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.power.energybar.EnergyBarInstance;

/**
 * The current amount of an energy bar of the context entity's power, or 0 if the entity does not
 * have that power or bar.
 */
public class EnergyBarValue extends Value {

    public static final MapCodec<EnergyBarValue> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Identifier.CODEC.fieldOf("power").forGetter(v -> v.power),
            Codec.STRING.fieldOf("energy_bar").forGetter(v -> v.energyBar)
    ).apply(instance, EnergyBarValue::new));

    private final Identifier power;
    private final String energyBar;

    public EnergyBarValue(Identifier power, String energyBar) {
        this.power = power;
        this.energyBar = energyBar;
    }

    @Override
    public Object get(DataContext context) {
        // An absent or non-living entity stops the chain at this step.
        LivingEntity entity = context.getLivingEntity();
        EntityPowerHandler handler = entity != null ? PowerUtil.getPowerHandler(entity) : null;
        PowerInstance power = handler != null ? handler.getPowerInstance(this.power) : null;
        EnergyBarInstance bar = power != null ? power.getEnergyBars().get(this.energyBar) : null;
        // The result is returned as an Object; the fallback 0 is a boxed Integer, so holders that
        // test for Number accept both outcomes.
        return bar != null ? bar.get() : 0;
    }

    @Override
    public ValueSerializer<?> getSerializer() {
        return ValueSerializers.ENERGY_BAR;
    }

    public static class Serializer extends ValueSerializer<EnergyBarValue> {

        @Override
        public MapCodec<EnergyBarValue> codec() {
            return CODEC;
        }
    }
}
