/*
 * Holds the flight state that the entity data system attaches to each living entity, and get
 * fetches it through the FLIGHT data type. The controller is the flying behaviour in use, and null
 * means no kind of flight is active.
 */
package net.threetag.palladium.entity.flight;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;

import org.jetbrains.annotations.Nullable;

/**
 * The flight of a living entity: the controller of its active kind of flight, if any.
 */
public class EntityFlightHandler extends PalladiumEntityData<LivingEntity, EntityFlightHandler> {

    /**
     * A unit codec reads and writes no fields, so the controller is never saved and every decoded
     * handler starts with a null controller.
     */
    public static final Codec<EntityFlightHandler> CODEC = MapCodec.unit(EntityFlightHandler::new).codec();

    @Nullable
    private FlightController<?> controller;

    public static EntityFlightHandler get(LivingEntity entity) {
        return PalladiumEntityData.get(entity, PalladiumEntityDataTypes.FLIGHT.get());
    }

    @Nullable
    public FlightController<?> getController() {
        return this.controller;
    }

    @Override
    public Codec<EntityFlightHandler> codec() {
        return CODEC;
    }
}
