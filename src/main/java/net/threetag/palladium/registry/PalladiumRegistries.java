package net.threetag.palladium.registry;

import net.minecraft.core.Registry;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegistryBuilder;
import net.threetag.palladium.entity.data.PalladiumEntityDataType;
import net.threetag.palladium.entity.sizechange.SizeChangeType;
import net.threetag.palladium.entity.transformation.Transformation;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.ability.AbilitySerializer;

/**
 * The mod's own registries, and the registries filled from data packs.
 */
@EventBusSubscriber(modid = "palladium")
public class PalladiumRegistries {

    public static final Registry<AbilitySerializer<?>> ABILITY_SERIALIZER = new RegistryBuilder<>(PalladiumRegistryKeys.ABILITY_SERIALIZER).create();
    public static final Registry<PalladiumEntityDataType<?>> ENTITY_DATA_TYPE = new RegistryBuilder<>(PalladiumRegistryKeys.ENTITY_DATA_TYPE).create();

    @SubscribeEvent
    static void newRegistries(NewRegistryEvent e) {
        e.register(ABILITY_SERIALIZER);
        e.register(ENTITY_DATA_TYPE);
    }

    @SubscribeEvent
    static void newDataPackRegistries(DataPackRegistryEvent.NewRegistry e) {
        // Powers come last, their abilities name entries of the others
        e.dataPackRegistry(PalladiumRegistryKeys.TRANSFORMATION, Transformation.CODEC, Transformation.CODEC);
        e.dataPackRegistry(PalladiumRegistryKeys.SIZE_CHANGE_TYPE, SizeChangeType.CODEC, SizeChangeType.CODEC);
        e.dataPackRegistry(PalladiumRegistryKeys.POWER, Power.CODEC, Power.CODEC);
    }
}
