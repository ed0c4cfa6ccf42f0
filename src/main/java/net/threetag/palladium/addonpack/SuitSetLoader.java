/*
 * Turns suit_set JSON files into armor items and suit sets in two phases. During loading, apply
 * builds one item per configured slot and registers it through the context; only when every
 * configured piece registers is the suit set queued in the static pending map under its id.
 * registerSuitSets must be called later with the suit set registry's event to register each queued
 * set and empty the queue. Because the queue is static, sets queued by any instance share it until
 * that call.
 */
package net.threetag.palladium.addonpack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.threetag.palladium.addonpack.log.AddonPackLog;
import net.threetag.palladium.component.DelayedDataComponentMap;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.item.ArmorMaterialRegistry;
import net.threetag.palladium.item.ItemPropertiesCodec;
import net.threetag.palladium.item.TabPlacement;
import net.threetag.palladium.item.multiverse.ItemMultiversalVariant;
import net.threetag.palladium.item.multiverse.MultiversalItemVariant;
import net.threetag.palladium.item.suitset.SuitSet;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

import org.jetbrains.annotations.Nullable;

public class SuitSetLoader extends AddonPackLoader<SuitSetLoader.SuitSetConfig> {

    // Suit sets whose items were all registered, waiting to be registered themselves in registerSuitSets
    private static final Map<Identifier, PendingSuitSet> PENDING = new LinkedHashMap<>();

    public SuitSetLoader() {
        super(SuitSetConfig.CODEC, FileToIdConverter.json("suit_set"));
    }

    @Override
    protected void apply(Map<Identifier, SuitSetConfig> objects, Context context) {
        // Only items are registered here; each suit set is merely queued, so nothing reaches the
        // suit set registry in this step.
        objects.forEach((id, object) -> object.registerItems(id, context, this.getSource(id)));
    }

    public static void registerSuitSets(RegisterEvent event) {
        int registered = 0;
        for (Map.Entry<Identifier, PendingSuitSet> entry : PENDING.entrySet()) {
            // A set counts as registered only if the manager accepts it.
            if (AddonPackManager.register(event, PalladiumRegistryKeys.SUIT_SET, entry.getKey(),
                    entry.getValue().suitSet(), entry.getValue().source())) {
                registered++;
            }
        }
        // Emptied afterwards so a later call does not try to register the same sets again.
        PENDING.clear();
        AddonPackLog.info("Registered " + registered + " addonpack suit sets");
    }

    public record SuitSetConfig(Optional<ArmorMaterial> armorMaterial, DelayedDataComponentMap components,
                                Optional<MultiversalVariantSettings> multiversalVariant,
                                List<TabPlacement> tabs, Map<ArmorType, SuitSetPart> parts) {

        /**
         * The slots map is required, while tab accepts either a single placement or a list and
         * components default to an empty map.
         */
        public static final Codec<SuitSetConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ArmorMaterialRegistry.CODEC.optionalFieldOf("armor_material").forGetter(SuitSetConfig::armorMaterial),
                DelayedDataComponentMap.CODEC.optionalFieldOf("components", DelayedDataComponentMap.EMPTY).forGetter(SuitSetConfig::components),
                MultiversalVariantSettings.CODEC.optionalFieldOf("multiversal_variant").forGetter(SuitSetConfig::multiversalVariant),
                ExtraCodecs.compactListCodec(TabPlacement.CODEC).optionalFieldOf("tab", Collections.emptyList()).forGetter(SuitSetConfig::tabs),
                Codec.unboundedMap(ArmorType.CODEC, SuitSetPart.CODEC).validate(SuitSetConfig::validateParts).fieldOf("slots").forGetter(SuitSetConfig::parts)
        ).apply(instance, SuitSetConfig::new));

        /**
         * An empty map is rejected so every set has at least one piece, and BODY is rejected so
         * only the four humanoid slots remain.
         */
        private static DataResult<Map<ArmorType, SuitSetPart>> validateParts(Map<ArmorType, SuitSetPart> parts) {
            if (parts.isEmpty()) {
                return DataResult.error(() -> "A suit set needs at least one slot");
            }
            if (parts.containsKey(ArmorType.BODY)) {
                return DataResult.error(() -> "Suit sets only support the helmet, chestplate, leggings and boots slots");
            }
            return DataResult.success(parts);
        }

        /**
         * Builds pieces in the fixed order of the ArmorType values, whatever the order in the
         * JSON, and skips slots without a part.
         */
        public void registerItems(Identifier suitSetId, Context context, @Nullable Source source) {
            Map<ArmorType, Item> items = new EnumMap<>(ArmorType.class);
            boolean complete = true;

            for (ArmorType armorType : ArmorType.values()) {
                SuitSetPart part = this.parts.get(armorType);
                if (part == null) {
                    continue;
                }

                Item.Properties properties = part.properties();
                // With an armor material the piece gets the humanoid armor setup for its slot;
                // without one it is only made equippable in the slot's equipment slot.
                if (this.armorMaterial.isPresent()) {
                    properties = properties.humanoidArmor(this.armorMaterial.get(), armorType);
                } else {
                    properties = properties.equippable(armorType.getSlot());
                }
                this.components.addToProperties(properties);

                // Extended properties also receive the suit's tabs and load their component map
                // here, after the armor settings and shared components above have been added.
                if (properties instanceof ItemPropertiesCodec.ExtendedProperties ext) {
                    ext.tabs(this.tabs);
                    ext.loadComponentMap();
                }
                if (this.multiversalVariant.isPresent()) {
                    MultiversalVariantSettings settings = this.multiversalVariant.get();
                    // Each piece gets its own category by suffixing the slot name, e.g. category
                    // example:suit for the helmet becomes example:suit_helmet.
                    properties.component(PalladiumDataComponents.Items.MULTIVERSAL_CATEGORY.get(),
                            settings.category().withSuffix("_" + armorType.getName()));
                    if (settings.defaultVariant().isPresent()) {
                        properties.component(PalladiumDataComponents.Items.MULTIVERSAL_VARIANT.get(),
                                new ItemMultiversalVariant(settings.defaultVariant().get()));
                    }
                }
                // Uses item_name in the suit set's namespace if given, otherwise the suit set id
                // plus the slot name, e.g. example:iron_suit with boots gives
                // example:iron_suit_boots.
                Identifier id = part.itemName().map(s -> Identifier.fromNamespaceAndPath(suitSetId.getNamespace(), s))
                        .orElse(suitSetId.withSuffix("_" + armorType.getName()));
                // A taken id marks the set incomplete, but the remaining pieces are still built
                // and registered.
                if (AddonPackManager.isAlreadyRegistered(BuiltInRegistries.ITEM, id, source)) {
                    complete = false;
                    continue;
                }
                // The id is set on the properties before the Item is constructed from them.
                properties.setId(ResourceKey.create(Registries.ITEM, id));

                Item item = new Item(properties);
                if (context.register(Registries.ITEM, id, item, source)) {
                    items.put(armorType, item);
                } else {
                    complete = false;
                }
            }

            // The set is queued only if every configured piece registered; pieces that did
            // register stay registered even when the set is skipped.
            if (complete) {
                PENDING.put(suitSetId, new PendingSuitSet(new SuitSet(items), source));
            } else {
                AddonPackLog.error("Skipped suit set '{}' from {}, not all of its pieces could be registered",
                        suitSetId, source != null ? source : "unknown source");
            }
        }
    }

    public record MultiversalVariantSettings(Identifier category, Optional<ResourceKey<MultiversalItemVariant>> defaultVariant) {

        public static final Codec<MultiversalVariantSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("category").forGetter(MultiversalVariantSettings::category),
                ResourceKey.codec(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT).optionalFieldOf("default").forGetter(MultiversalVariantSettings::defaultVariant)
        ).apply(instance, MultiversalVariantSettings::new));
    }

    /**
     * Keeps the source next to the set so registerSuitSets can pass it on when registering.
     */
    private record PendingSuitSet(SuitSet suitSet, @Nullable Source source) {
    }

    private record SuitSetPart(Optional<String> itemName, Item.Properties properties) {

        /**
         * item_name must be a valid identifier path; the other fields of the same slot object are
         * decoded as item properties.
         */
        public static final Codec<SuitSetPart> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.validate(s -> Identifier.isValidPath(s) ? DataResult.success(s) : DataResult.error(() -> "Invalid item name: " + s)).optionalFieldOf("item_name").forGetter(SuitSetPart::itemName),
                ItemPropertiesCodec.CODEC_LAZY_LOAD_COMPONENTS.forGetter(SuitSetPart::properties)
        ).apply(instance, SuitSetPart::new));
    }
}
