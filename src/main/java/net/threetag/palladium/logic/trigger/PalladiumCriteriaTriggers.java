/*
 * Deferred register for this mod's advancement criterion triggers under the "palladium" namespace.
 * SIZE_CHANGED is only a holder until the register is attached to the mod event bus and
 * registration runs.
 */
package net.threetag.palladium.logic.trigger;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PalladiumCriteriaTriggers {

    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS = DeferredRegister.create(Registries.TRIGGER_TYPE, "palladium");

    /**
     * Registered under the path "size_changed"; a new trigger object is built by its constructor
     * when registration runs.
     */
    public static final DeferredHolder<CriterionTrigger<?>, SizeChangedTrigger> SIZE_CHANGED = TRIGGERS.register("size_changed", SizeChangedTrigger::new);

}
