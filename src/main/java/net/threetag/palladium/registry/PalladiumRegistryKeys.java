/*
 * Declares the registry keys for the mod's data-driven and type registries. Each key is built from
 * a short name by one generic helper that turns it into an id with Palladium.id. Other code, such
 * as the power lookup in the ability tests, uses these keys to find the registries at runtime.
 */
package net.threetag.palladium.registry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.entity.data.PalladiumEntityDataType;
import net.threetag.palladium.entity.sizechange.SizeChangeType;
import net.threetag.palladium.entity.transformation.Transformation;
import net.threetag.palladium.item.multiverse.MultiversalItemVariant;
import net.threetag.palladium.item.multiverse.Universe;
import net.threetag.palladium.item.suitset.SuitSet;
import net.threetag.palladium.item.upgrade.ItemUpgrade;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.ability.AbilitySerializer;

public class PalladiumRegistryKeys {

    /**
     * Tests use this key to find power definitions loaded from pack files, through the server's
     * registry access.
     */
    public static final ResourceKey<Registry<Power>> POWER = create("power");
    public static final ResourceKey<Registry<Transformation>> TRANSFORMATION = create("transformation");
    public static final ResourceKey<Registry<SizeChangeType>> SIZE_CHANGE_TYPE = create("size_change_type");
    public static final ResourceKey<Registry<Universe>> MULTIVERSE = create("multiverse");
    public static final ResourceKey<Registry<MultiversalItemVariant>> MULTIVERSAL_ITEM_VARIANT = create("multiversal_item_variant");
    public static final ResourceKey<Registry<ItemUpgrade>> ITEM_UPGRADE = create("item_upgrade");
    public static final ResourceKey<Registry<SuitSet>> SUIT_SET = create("suit_set");
    /**
     * The wildcard element type lets one registry hold serializers for abilities of any type.
     */
    public static final ResourceKey<Registry<AbilitySerializer<?>>> ABILITY_SERIALIZER = create("ability_serializer");
    public static final ResourceKey<Registry<PalladiumEntityDataType<?>>> ENTITY_DATA_TYPE = create("entity_data_type");

    /**
     * The element type T is inferred from the field being assigned, so this single helper serves
     * every key above, and the name becomes the id passed to createRegistryKey.
     */
    private static <T> ResourceKey<Registry<T>> create(String name) {
        return ResourceKey.createRegistryKey(Palladium.id(name));
    }
}
