package net.threetag.palladium.entity.data;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.threetag.palladium.entity.EntityCarryHandler;
import net.threetag.palladium.power.EntityPowerHandler;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

public class PalladiumEntityDataTypes {

    public static final DeferredRegister<PalladiumEntityDataType<?>> DATA_TYPES = DeferredRegister.create(PalladiumRegistryKeys.ENTITY_DATA_TYPE, "palladium");

    public static final DeferredHolder<PalladiumEntityDataType<?>, PalladiumEntityDataType<EntityPowerHandler>> POWERS = DATA_TYPES.register("powers", () -> new PalladiumEntityDataType<>(EntityPowerHandler::new, entity -> entity instanceof LivingEntity));
    public static final DeferredHolder<PalladiumEntityDataType<?>, PalladiumEntityDataType<EntityCarryHandler>> CARRY = DATA_TYPES.register("carry", () -> new PalladiumEntityDataType<>(EntityCarryHandler::new, entity -> entity instanceof Player));

}
