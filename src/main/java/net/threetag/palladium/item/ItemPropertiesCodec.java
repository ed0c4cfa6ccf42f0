/*
 * Decodes an item's properties from its file fields into ExtendedProperties. SETTINGS parses the
 * raw fields, Settings.toComponents turns the shortcut fields into a delayed component map, and
 * decode either applies that map at once or leaves it pending. A lazy decode must be followed by
 * loadComponentMap, for example through ItemTypes.withDefaults, or the file's values are never
 * set. Encoding always fails, and non-empty tab lists register the properties with TabPlacement.
 */
package net.threetag.palladium.item;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.threetag.palladium.addonpack.AddonPackOps;
import net.threetag.palladium.component.DelayedDataComponentMap;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Item properties as written in a file: "max_stack_size", "durability", "rarity", "tab" and "components". When
 * the file comes from an addon pack, the item's id is the file's id.
 */
public class ItemPropertiesCodec {

    /**
     * The "tab" field accepts one tab or a list of tabs. max_stack_size must lie between 1 and 99,
     * and durability must be positive. Absent fields stay empty, so they set nothing.
     */
    private static final MapCodec<Settings> SETTINGS = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(1, 99).optionalFieldOf("max_stack_size").forGetter(Settings::maxStackSize),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("durability").forGetter(Settings::durability),
            Rarity.CODEC.optionalFieldOf("rarity").forGetter(Settings::rarity),
            ExtraCodecs.compactListCodec(TabPlacement.CODEC).optionalFieldOf("tab", Collections.emptyList()).forGetter(Settings::tabs),
            DelayedDataComponentMap.CODEC.optionalFieldOf("components", DelayedDataComponentMap.EMPTY).forGetter(Settings::components)
    ).apply(instance, Settings::new));

    /**
     * Applies everything from the file right away.
     */
    public static final MapCodec<Item.Properties> CODEC = create(false);

    /**
     * Leaves the file's values out until {@link ExtendedProperties#loadComponentMap()}, so an item type can set its
     * own defaults first and the file's values win over them.
     */
    public static final MapCodec<Item.Properties> CODEC_LAZY_LOAD_COMPONENTS = create(true);

    /**
     * The lazy flag only decides whether decode calls loadComponentMap itself before returning.
     */
    private static MapCodec<Item.Properties> create(boolean lazy) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Item.Properties> decode(DynamicOps<T> ops, MapLike<T> input) {
                // If SETTINGS fails, its error is returned unchanged and no properties are built.
                return SETTINGS.decode(ops, input).map(settings -> {
                    var properties = new ExtendedProperties(settings.toComponents());
                    // Setting tabs here records the properties for creative tab placement whenever
                    // the list is non-empty.
                    properties.tabs(settings.tabs());
                    // Only reads done through AddonPackOps set the item key here; decoding with
                    // other ops leaves the key to whoever built the item.
                    if (ops instanceof AddonPackOps<T> addonPackOps) {
                        properties.setId(ResourceKey.create(Registries.ITEM, addonPackOps.getFileId()));
                    }
                    if (!lazy) {
                        properties.loadComponentMap();
                    }
                    return properties;
                });
            }

            @Override
            public <T> RecordBuilder<T> encode(Item.Properties input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                // Encoding reports an error on the builder instead of throwing.
                return prefix.withError("Item properties can not be encoded");
            }
        };
    }

    private record Settings(Optional<Integer> maxStackSize, Optional<Integer> durability, Optional<Rarity> rarity,
                            List<TabPlacement> tabs, DelayedDataComponentMap components) {

        /**
         * Shortcut fields are added in a fixed order, and later entries for the same key win, as
         * the loop below relies on. Given max_stack_size 16 and durability 250, the result is
         * max_stack_size 1, max_damage 250 and damage 0, because the durability entries come after
         * the stack size entry.
         */
        DelayedDataComponentMap toComponents() {
            var components = DelayedDataComponentMap.EMPTY;
            if (this.maxStackSize.isPresent()) {
                components = components.with(Identifier.withDefaultNamespace("max_stack_size"), new JsonPrimitive(this.maxStackSize.get()));
            }
            if (this.durability.isPresent()) {
                // A damageable item gets a stack size of 1 and starts undamaged.
                components = components.with(Identifier.withDefaultNamespace("max_stack_size"), new JsonPrimitive(1))
                        .with(Identifier.withDefaultNamespace("max_damage"), new JsonPrimitive(this.durability.get()))
                        .with(Identifier.withDefaultNamespace("damage"), new JsonPrimitive(0));
            }
            if (this.rarity.isPresent()) {
                // Rarity is stored as its serialized name, so the component is read back like any
                // other JSON value.
                components = components.with(Identifier.withDefaultNamespace("rarity"), new JsonPrimitive(this.rarity.get().getSerializedName()));
            }
            // Components written out in full come last, so they win over the shortcuts above
            for (var entry : this.components.components().entrySet()) {
                components = components.with(entry.getKey(), entry.getValue());
            }
            return components;
        }
    }

    /**
     * Item properties that also carry the file's pending components and its tab placements until
     * they are needed.
     */
    public static class ExtendedProperties extends Item.Properties {

        /**
         * Stays pending until loadComponentMap and is EMPTY afterwards.
         */
        private DelayedDataComponentMap components;
        /**
         * Starts empty so that the first non-empty list set through tabs registers these
         * properties.
         */
        private List<TabPlacement> tabs = Collections.emptyList();

        public ExtendedProperties(DelayedDataComponentMap components) {
            this.components = components;
        }

        public ExtendedProperties tabs(List<TabPlacement> tabs) {
            // These properties are registered each time the list changes from empty to non-empty.
            // Setting another non-empty list afterwards only replaces the list and does not
            // register again.
            if (this.tabs.isEmpty() && !tabs.isEmpty()) {
                TabPlacement.place(this);
            }
            this.tabs = tabs;
            return this;
        }

        public List<TabPlacement> getTabs() {
            return this.tabs;
        }

        /**
         * Sets the file's values on these properties; later calls do nothing.
         */
        public ExtendedProperties loadComponentMap() {
            this.components.addToProperties(this);
            // Because the map is reset to EMPTY, a second call (such as withDefaults after an
            // eager decode) adds nothing more.
            this.components = DelayedDataComponentMap.EMPTY;
            return this;
        }
    }
}
