/*
 * Item codecs keyed by palladium:<name> and chosen by a file's "type" field. TYPE_CODEC checks
 * that the id is registered, and then the matching MapCodec decodes the rest of the object. Item
 * codecs embed the properties fields through propertiesCodec or lazyPropertiesCodec, and items
 * built with the lazy one need withDefaults to apply the file's values.
 */
package net.threetag.palladium.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.threetag.palladium.Palladium;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * The kinds of items a file can define, named by its "type" field, e.g. "palladium:vial".
 */
public class ItemTypes {

    /**
     * This map must be declared above the register calls, because they run in static order and
     * would otherwise write into a null map. Insertion order is kept, so the error lists default,
     * vial and mace in that order.
     */
    private static final Map<Identifier, MapCodec<? extends Item>> TYPES = new LinkedHashMap<>();

    /**
     * A plain Item built only from the properties fields.
     */
    public static final MapCodec<Item> DEFAULT = register("default", RecordCodecBuilder.mapCodec(instance -> instance.group(propertiesCodec()).apply(instance, Item::new)));
    public static final MapCodec<VialItem> VIAL = register("vial", VialItem.CODEC);
    public static final MapCodec<PalladiumMaceItem> MACE = register("mace", PalladiumMaceItem.MACE_CODEC);

    /**
     * Rejecting an unknown type here gives an error that lists the known types, instead of failing
     * in TYPES::get.
     */
    private static final Codec<Identifier> TYPE_CODEC = Identifier.CODEC.validate(id -> TYPES.containsKey(id) ? DataResult.success(id)
            : DataResult.error(() -> "Unknown item type '" + id + "', known types: " + TYPES.keySet()));

    /**
     * Items are only read from files, never written.
     */
    public static final Codec<Item> CODEC = TYPE_CODEC.dispatch("type", item -> {
        throw new UnsupportedOperationException("Items can not be encoded");
    }, TYPES::get);

    private static <T extends Item> MapCodec<T> register(String name, MapCodec<T> codec) {
        TYPES.put(Palladium.id(name), codec);
        return codec;
    }

    /**
     * The getter throws, so this field can only be used for decoding.
     */
    public static <T extends Item> RecordCodecBuilder<T, Item.Properties> propertiesCodec() {
        return ItemPropertiesCodec.CODEC.forGetter(item -> {
            throw new UnsupportedOperationException("Items can not be encoded");
        });
    }

    /**
     * For item types that apply their own defaults through withDefaults before the file's values
     * are loaded.
     */
    public static <T extends Item> RecordCodecBuilder<T, Item.Properties> lazyPropertiesCodec() {
        return ItemPropertiesCodec.CODEC_LAZY_LOAD_COMPONENTS.forGetter(item -> {
            throw new UnsupportedOperationException("Items can not be encoded");
        });
    }

    /**
     * Applies an item type's defaults, then the values from the item's file (when the properties were read
     * lazily), so the file's values win.
     */
    public static Item.Properties withDefaults(Item.Properties properties, UnaryOperator<Item.Properties> defaults) {
        // The defaults are applied first and the file's values loaded after them. Properties that
        // are not ExtendedProperties come back with the defaults only.
        Item.Properties result = defaults.apply(properties);
        if (result instanceof ItemPropertiesCodec.ExtendedProperties extended) {
            extended.loadComponentMap();
        }
        return result;
    }
}
