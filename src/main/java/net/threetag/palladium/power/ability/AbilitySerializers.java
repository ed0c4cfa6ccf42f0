/*
 * Registers the built-in ability types under the palladium namespace, so a power file names one
 * as, for example, palladium:breath.
 */
package net.threetag.palladium.power.ability;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

public class AbilitySerializers {

    /**
     * Entries go into the registry with the key PalladiumRegistryKeys.ABILITY_SERIALIZER, which
     * PalladiumRegistries creates.
     */
    public static final DeferredRegister<AbilitySerializer<?>> ABILITIES = DeferredRegister.create(PalladiumRegistryKeys.ABILITY_SERIALIZER, "palladium");

    /**
     * Each holder resolves through get() only after registration has run, and the abilities'
     * getSerializer methods call it, so they can't be used earlier. The string is the path of the
     * type id.
     */
    public static final DeferredHolder<AbilitySerializer<?>, BreathAbility.Serializer> BREATH = ABILITIES.register("breath", BreathAbility.Serializer::new);
    public static final DeferredHolder<AbilitySerializer<?>, CarryAbility.Serializer> CARRY = ABILITIES.register("carry", CarryAbility.Serializer::new);
    public static final DeferredHolder<AbilitySerializer<?>, ComboAttackAbility.Serializer> COMBO_ATTACK = ABILITIES.register("combo_attack", ComboAttackAbility.Serializer::new);
    public static final DeferredHolder<AbilitySerializer<?>, DualWieldingAbility.Serializer> DUAL_WIELDING = ABILITIES.register("dual_wielding", DualWieldingAbility.Serializer::new);
    public static final DeferredHolder<AbilitySerializer<?>, GuardAbility.Serializer> GUARD = ABILITIES.register("guard", GuardAbility.Serializer::new);
    public static final DeferredHolder<AbilitySerializer<?>, ModeSwitchAbility.Serializer> MODE_SWITCH = ABILITIES.register("mode_switch", ModeSwitchAbility.Serializer::new);
    public static final DeferredHolder<AbilitySerializer<?>, TransformationAbility.Serializer> TRANSFORMATION = ABILITIES.register("transformation", TransformationAbility.Serializer::new);
    public static final DeferredHolder<AbilitySerializer<?>, MultiJumpAbility.Serializer> MULTI_JUMP = ABILITIES.register("multi_jump", MultiJumpAbility.Serializer::new);

}
