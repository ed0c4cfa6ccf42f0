/*
 * Registers the mod's persistent data component types in the "palladium" namespace through one
 * deferred register. They fall into two groups: components carried by items and components carried
 * by ability instances. Each holder is built by the shared register helper, which produces a
 * component type whose only setting is the codec it is saved with. The static block makes both
 * nested classes load, which runs their field initializers and adds their holders to the register.
 * The register itself must then be registered for any of these types to exist.
 */
package net.threetag.palladium.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.threetag.palladium.item.multiverse.ItemMultiversalVariant;
import net.threetag.palladium.item.multiverse.Universe;
import net.threetag.palladium.item.upgrade.ItemUpgrades;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

public class PalladiumDataComponents {

    /**
     * Every holder below is added to this register, and the holders resolve only after the
     * register has been registered.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "palladium");

    static {
        // Loads the nested holders, so they are in the register before it is registered
        Abilities.init();
        Items.init();
    }

    /**
     * Data components of items.
     */
    public static class Items {

        public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> MULTIVERSAL_CATEGORY = register("multiversal_category", Identifier.CODEC);
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemMultiversalVariant>> MULTIVERSAL_VARIANT = register("multiversal_variant", ItemMultiversalVariant.CODEC);
        /**
         * Stores a key into the mod's multiverse registry, encoded as that key's identifier.
         */
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceKey<Universe>>> EXTRAPOLATOR_UNIVERSE = register("extrapolator_universe", ResourceKey.codec(PalladiumRegistryKeys.MULTIVERSE));

        public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemUpgrades>> ITEM_UPGRADES = register("item_upgrades", ItemUpgrades.CODEC);

        /**
         * Has no body: a call to it only forces the class to initialize, which adds the fields
         * above to the register.
         */
        private static void init() {
        }
    }

    /**
     * Data components of ability instances.
     */
    public static class Abilities {

        /**
         * The values kept per ability instance are plain numbers, strings or floats, each saved
         * directly through its primitive codec.
         */
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> COMBO_ATTACK_COUNT = register("combo_attack_count", Codec.INT);
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> COMBO_ATTACK_FINAL_TIMER = register("combo_attack_final_timer", Codec.INT);
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> GUARD_DAMAGE_ABSORBED = register("guard_damage_absorbed", Codec.FLOAT);
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> GUARD_BREAK_LOCKOUT = register("guard_break_lockout", Codec.INT);
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> MODE_SWITCH_ACTIVE_KEY = register("mode_switch_active_key", Codec.STRING);
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MULTI_JUMPS_REMAINING = register("multi_jumps_remaining", Codec.INT);
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MULTI_JUMP_TIMER = register("multi_jump_timer", Codec.INT);

        private static void init() {
        }
    }

    /**
     * Only a persistent codec is set here, so each value is saved with its item or ability
     * instance through that codec. No network codec is given.
     */
    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name, Codec<T> codec) {
        return DATA_COMPONENTS.register(name, () -> DataComponentType.<T>builder().persistent(codec).build());
    }
}
