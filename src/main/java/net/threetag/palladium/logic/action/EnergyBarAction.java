/*
 * Decodes a power id, a bar name, an optional operation and an integer value. When run, it looks
 * up the power handler of the context's living entity, that entity's instance of the power, and
 * then the named bar. It writes back the result of applying the operation to the bar's current
 * amount and the value. Each lookup yields null when it fails, so any missing link ends the action
 * with no change.
 */
package net.threetag.palladium.logic.action;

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
import net.threetag.palladium.util.NumberOperation;

/**
 * Changes an energy bar of the context entity's power (the affected entity, for contexts of an
 * affected entity). Does nothing if the entity does not have that power or bar.
 */
public class EnergyBarAction extends Action {

    /**
     * "power", "energy_bar" and "value" are required; when "operation" is absent,
     * NumberOperation.ADD is used.
     */
    public static final MapCodec<EnergyBarAction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Identifier.CODEC.fieldOf("power").forGetter(a -> a.power),
            Codec.STRING.fieldOf("energy_bar").forGetter(a -> a.energyBar),
            NumberOperation.CODEC.optionalFieldOf("operation", NumberOperation.ADD).forGetter(a -> a.operation),
            Codec.INT.fieldOf("value").forGetter(a -> a.value)
    ).apply(instance, EnergyBarAction::new));

    private final Identifier power;
    private final String energyBar;
    private final NumberOperation operation;
    private final int value;

    public EnergyBarAction(Identifier power, String energyBar, NumberOperation operation, int value) {
        this.power = power;
        this.energyBar = energyBar;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void run(DataContext context) {
        // getLivingEntity returns null for a non-living entity, which stops the chain below at its
        // first step.
        LivingEntity entity = context.getLivingEntity();
        EntityPowerHandler handler = entity != null ? PowerUtil.getPowerHandler(entity) : null;
        PowerInstance power = handler != null ? handler.getPowerInstance(this.power) : null;
        EnergyBarInstance bar = power != null ? power.getEnergyBars().get(this.energyBar) : null;

        if (bar != null) {
            // The operation's result is narrowed with intValue before it is stored, so any
            // fractional part is dropped.
            bar.set(this.operation.apply(bar.get(), this.value).intValue());
        }
    }

    @Override
    public ActionSerializer<?> getSerializer() {
        // Returns the shared instance that Action registered under "energy_bar", so encoding
        // writes that type id.
        return ActionSerializers.ENERGY_BAR;
    }

    public static class Serializer extends ActionSerializer<EnergyBarAction> {

        @Override
        public MapCodec<EnergyBarAction> codec() {
            return CODEC;
        }
    }
}
