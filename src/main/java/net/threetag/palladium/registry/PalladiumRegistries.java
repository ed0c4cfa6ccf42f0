/*
 * Creates the mod's static registries and declares the data-pack registries through NeoForge
 * events; as an event bus subscriber, its static methods are called by the bus without further
 * setup. The static registries are built when the class loads but become usable only once
 * newRegistries hands them to the event. Each data-pack registry gets one codec for loading
 * entries and one for sending them to clients.
 */
package net.threetag.palladium.registry;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Registry;
import net.minecraft.resources.RegistryOps;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegistryBuilder;
import net.threetag.palladium.entity.data.PalladiumEntityDataType;
import net.threetag.palladium.entity.sizechange.SizeChangeType;
import net.threetag.palladium.entity.transformation.Transformation;
import net.threetag.palladium.item.multiverse.MultiversalItemVariant;
import net.threetag.palladium.item.multiverse.Universe;
import net.threetag.palladium.item.suitset.SuitSet;
import net.threetag.palladium.item.upgrade.ItemUpgrade;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.ability.AbilitySerializer;

/**
 * The mod's own registries, and the registries filled from data packs.
 */
@EventBusSubscriber(modid = "palladium")
public class PalladiumRegistries {

    /**
     * ABILITY_SERIALIZER receives the entries AbilitySerializers registers under the same key.
     */
    public static final Registry<AbilitySerializer<?>> ABILITY_SERIALIZER = new RegistryBuilder<>(PalladiumRegistryKeys.ABILITY_SERIALIZER).create();
    public static final Registry<PalladiumEntityDataType<?>> ENTITY_DATA_TYPE = new RegistryBuilder<>(PalladiumRegistryKeys.ENTITY_DATA_TYPE).create();
    public static final Registry<SuitSet> SUIT_SET = new RegistryBuilder<>(PalladiumRegistryKeys.SUIT_SET).create();

    /**
     * A registry must be handed over here before entries can be registered into it.
     */
    @SubscribeEvent
    static void newRegistries(NewRegistryEvent e) {
        e.register(ABILITY_SERIALIZER);
        e.register(ENTITY_DATA_TYPE);
        e.register(SUIT_SET);
    }

    @SubscribeEvent
    static void newDataPackRegistries(DataPackRegistryEvent.NewRegistry e) {
        // Powers come last, their abilities name entries of the others
        e.dataPackRegistry(PalladiumRegistryKeys.TRANSFORMATION, Transformation.CODEC, Transformation.CODEC);
        e.dataPackRegistry(PalladiumRegistryKeys.SIZE_CHANGE_TYPE, SizeChangeType.CODEC, SizeChangeType.CODEC);
        e.dataPackRegistry(PalladiumRegistryKeys.MULTIVERSE, Universe.CODEC, Universe.CODEC);
        e.dataPackRegistry(PalladiumRegistryKeys.ITEM_UPGRADE, ItemUpgrade.CODEC, ItemUpgrade.CODEC);
        // Only loading from data packs gets the universe check; the copy sent to clients uses the
        // plain codec.
        e.dataPackRegistry(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT, withKnownUniverse(MultiversalItemVariant.CODEC), MultiversalItemVariant.CODEC);
        e.dataPackRegistry(PalladiumRegistryKeys.POWER, Power.CODEC, Power.CODEC);
    }

    /**
     * Refuses variants of universes the data packs don't define.
     */
    private static Codec<MultiversalItemVariant> withKnownUniverse(Codec<MultiversalItemVariant> codec) {
        // Wraps the codec so decoding checks, after the normal parse, that the variant's universe
        // exists; encoding is left unchanged.
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<MultiversalItemVariant, T>> decode(DynamicOps<T> ops, T input) {
                // Without RegistryOps there is no lookup to check against, so the result passes.
                // With it, a universe missing from the lookup turns the success into an error
                // naming that universe id.
                return codec.decode(ops, input).flatMap(result -> !(ops instanceof RegistryOps<T> registryOps)
                        || registryOps.lookupProvider().get(result.getFirst().universe()).isPresent() ? DataResult.success(result)
                        : DataResult.error(() -> "universe: Unknown universe '" + result.getFirst().universe().identifier() + "'"));
            }

            @Override
            public <T> DataResult<T> encode(MultiversalItemVariant input, DynamicOps<T> ops, T prefix) {
                // Passes straight through, so encoding never checks the universe.
                return codec.encode(input, ops, prefix);
            }
        };
    }
}
