/*
 * Registers the mod's entity data types in its own entity data type registry under "palladium".
 * Each type pairs a handler factory with the entities it applies to: powers, flight,
 * transformation and size change apply to living entities, while dual wielding and carrying apply
 * to players only.
 */
package net.threetag.palladium.entity.data;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.threetag.palladium.entity.DualWieldingHandler;
import net.threetag.palladium.entity.EntityCarryHandler;
import net.threetag.palladium.entity.flight.EntityFlightHandler;
import net.threetag.palladium.entity.sizechange.EntitySizeChangeHandler;
import net.threetag.palladium.entity.transformation.TransformationHandler;
import net.threetag.palladium.power.EntityPowerHandler;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

public class PalladiumEntityDataTypes {

    public static final DeferredRegister<PalladiumEntityDataType<?>> DATA_TYPES = DeferredRegister.create(PalladiumRegistryKeys.ENTITY_DATA_TYPE, "palladium");

    public static final DeferredHolder<PalladiumEntityDataType<?>, PalladiumEntityDataType<EntityPowerHandler>> POWERS = DATA_TYPES.register("powers", () -> new PalladiumEntityDataType<>(EntityPowerHandler::new, entity -> entity instanceof LivingEntity));
    /**
     * Only players hold this data, so get returns null for any other living entity.
     */
    public static final DeferredHolder<PalladiumEntityDataType<?>, PalladiumEntityDataType<DualWieldingHandler>> DUAL_WIELDING = DATA_TYPES.register("dual_wielding", () -> new PalladiumEntityDataType<>(DualWieldingHandler::new, entity -> entity instanceof Player));
    public static final DeferredHolder<PalladiumEntityDataType<?>, PalladiumEntityDataType<EntityFlightHandler>> FLIGHT = DATA_TYPES.register("flight", () -> new PalladiumEntityDataType<>(EntityFlightHandler::new, entity -> entity instanceof LivingEntity));
    public static final DeferredHolder<PalladiumEntityDataType<?>, PalladiumEntityDataType<TransformationHandler>> TRANSFORMATION = DATA_TYPES.register("transformation", () -> new PalladiumEntityDataType<>(TransformationHandler::new, entity -> entity instanceof LivingEntity));
    /**
     * Instead of a constructor, fresh size-change data is decoded from an empty JSON object, so
     * every field takes its codec default. getOrThrow makes creation fail if the codec requires
     * any field.
     */
    public static final DeferredHolder<PalladiumEntityDataType<?>, PalladiumEntityDataType<EntitySizeChangeHandler>> SIZE_CHANGE = DATA_TYPES.register("size_change", () -> new PalladiumEntityDataType<>(
            () -> EntitySizeChangeHandler.CODEC.parse(JsonOps.INSTANCE, new JsonObject()).getOrThrow(), entity -> entity instanceof LivingEntity));
    /**
     * Like dual wielding, carry data exists only on players.
     */
    public static final DeferredHolder<PalladiumEntityDataType<?>, PalladiumEntityDataType<EntityCarryHandler>> CARRY = DATA_TYPES.register("carry", () -> new PalladiumEntityDataType<>(EntityCarryHandler::new, entity -> entity instanceof Player));

}
