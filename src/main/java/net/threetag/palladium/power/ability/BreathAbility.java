/*
 * Scales an entity's maximum air and its per-breath air refill by the percentages of every enabled
 * breath ability it has. getMaxAirSupply and onBreathe each multiply the instances' percentages,
 * divided by 100, into one factor, so two instances at 200 give 4x and 200 with 50 gives 1x. A
 * factor of exactly 1 leaves the incoming value as it is. Refill amounts are integers, so a scaled
 * refill is rounded at random to keep its average right.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.holder.FloatValueHolder;
import net.threetag.palladium.power.energybar.EnergyBarUsage;
import net.threetag.palladium.util.PalladiumCodecs;

public class BreathAbility extends Ability {

    /**
     * Shared default of 100 for both percentage fields, which leaves the value unchanged.
     */
    private static final FloatValueHolder HUNDRED = new FloatValueHolder(100F);

    public static final MapCodec<BreathAbility> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            PalladiumCodecs.NON_NEGATIVE_FLOAT_DYNAMIC.optionalFieldOf("max_air_percentage", HUNDRED).forGetter(a -> a.maxAirPercentage),
            PalladiumCodecs.NON_NEGATIVE_FLOAT_DYNAMIC.optionalFieldOf("refill_percentage", HUNDRED).forGetter(a -> a.refillPercentage),
            propertiesCodec(),
            stateCodec(),
            energyBarUsagesCodec()
    ).apply(instance, BreathAbility::new));

    public final FloatValueHolder maxAirPercentage;
    public final FloatValueHolder refillPercentage;

    public BreathAbility(FloatValueHolder maxAirPercentage, FloatValueHolder refillPercentage, AbilityProperties properties, AbilityStateManager conditions, List<EnergyBarUsage> energyBarUsages) {
        super(properties, conditions, energyBarUsages);
        this.maxAirPercentage = maxAirPercentage;
        this.refillPercentage = refillPercentage;
    }

    /**
     * Rounds the original times the factor and clamps it to at least 1. For example, 300 with a
     * single 150 gives 450, and 300 with 0 gives max(1, 0) = 1, so a zero percentage never yields
     * an air supply of 0.
     */
    public static int getMaxAirSupply(LivingEntity entity, int original) {
        var multiplier = 1F;
        for (var instance : AbilityUtil.getEnabledInstances(entity, AbilitySerializers.BREATH.get())) {
            multiplier *= instance.getAbility().maxAirPercentage.get(DataContext.forAbility(entity, instance)) / 100F;
        }
        return multiplier == 1F ? original : Math.max(1, Math.round(original * multiplier));
    }

    public static void onBreathe(LivingBreatheEvent e) {
        // Events where the entity cannot breathe, or where no positive amount would be refilled,
        // pass through untouched, so the factor only ever scales a real refill.
        if (!e.canBreathe() || e.getRefillAirAmount() <= 0) {
            return;
        }
        var entity = e.getEntity();
        var multiplier = 1F;
        for (var instance : AbilityUtil.getEnabledInstances(entity, AbilitySerializers.BREATH.get())) {
            multiplier *= instance.getAbility().refillPercentage.get(DataContext.forAbility(entity, instance)) / 100F;
        }
        if (multiplier != 1F) {
            // vanilla uses an integer refill value, we use randomRound to keep slow multipliers
            // from rounding to 0 and completely stopping refill
            e.setRefillAirAmount(randomRound(entity.getRandom(), e.getRefillAirAmount() * multiplier));
        }
    }

    /**
     * Rounds down or up with a chance equal to the fractional part, so the expected result equals
     * value. For example, 2.3 gives 3 with chance 0.3 and 2 otherwise, and 0.4 still refills 1
     * about 40% of the time.
     */
    public static int randomRound(RandomSource random, float value) {
        int whole = Mth.floor(value);
        return random.nextFloat() < value - whole ? whole + 1 : whole;
    }

    @Override
    public AbilitySerializer<BreathAbility> getSerializer() {
        return AbilitySerializers.BREATH.get();
    }

    public static class Serializer extends AbilitySerializer<BreathAbility> {

        @Override
        public MapCodec<BreathAbility> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<Ability, BreathAbility> builder, HolderLookup.Provider provider) {
            builder.setDescription("Changes how much air the entity can hold and how fast it refills when it can breathe. A bigger air supply also makes it last longer underwater, since air is still used up at the normal speed. Multiple active Breath abilities multiply with each other.")
                    .addOptional("max_air_percentage", TYPE_FLOAT_VALUE, "The maximum air as a percentage of the default 300 ticks (15 seconds). 200 doubles it.", 100F)
                    .addOptional("refill_percentage", TYPE_FLOAT_VALUE, "How fast air refills as a percentage of the normal speed. 200 refills it twice as fast.", 100F)
                    .addExampleObject(new BreathAbility(new FloatValueHolder(200F), new FloatValueHolder(200F), AbilityProperties.BASIC, AbilityStateManager.EMPTY, List.of()));
        }
    }
}
