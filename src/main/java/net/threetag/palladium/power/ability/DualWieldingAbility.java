/*
 * Declares an ability type with only the shared fields and no hooks of its own; callers ask
 * isActive whether any of the player's powers has such an ability enabled.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.power.energybar.EnergyBarUsage;

import java.util.List;

/**
 * While enabled, the player attacks with its offhand weapon through the use key, with the offhand's own charge.
 */
public class DualWieldingAbility extends Ability {

    /**
     * No fields of its own: only properties, conditions and energy bar usages are read.
     */
    public static final MapCodec<DualWieldingAbility> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            propertiesCodec(), stateCodec(), energyBarUsagesCodec()
    ).apply(instance, DualWieldingAbility::new));

    public DualWieldingAbility(AbilityProperties properties, AbilityStateManager stateManager, List<EnergyBarUsage> energyBarUsages) {
        super(properties, stateManager, energyBarUsages);
    }

    /**
     * True if at least one matching ability is enabled; several enabled ones count the same as
     * one.
     */
    public static boolean isActive(Player player) {
        return !AbilityUtil.getEnabledInstances(player, AbilitySerializers.DUAL_WIELDING.get()).isEmpty();
    }

    /**
     * Ties instances to the registered type, which AbilityUtil and AbilityReference.optional
     * compare against by identity.
     */
    @Override
    public AbilitySerializer<?> getSerializer() {
        return AbilitySerializers.DUAL_WIELDING.get();
    }

    public static class Serializer extends AbilitySerializer<DualWieldingAbility> {

        @Override
        public MapCodec<DualWieldingAbility> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<Ability, DualWieldingAbility> builder, HolderLookup.Provider provider) {
            // The example has basic properties, true conditions, no key and no energy use, so it
            // shows an ability that is always enabled.
            builder.setDescription("While enabled, the use key attacks with the weapon in the offhand, using that weapon's damage and its own attack charge.")
                    .addExampleObject(new DualWieldingAbility(AbilityProperties.BASIC, AbilityStateManager.EMPTY, List.of()));
        }
    }
}
