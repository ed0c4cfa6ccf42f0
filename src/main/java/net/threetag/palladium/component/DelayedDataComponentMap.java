package net.threetag.palladium.component;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.threetag.palladium.addonpack.log.AddonPackLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data component values as written in a file, kept raw and only resolved when they are added to item properties,
 * so their types and values are looked up once everything they refer to is registered.
 */
public record DelayedDataComponentMap(Map<Identifier, JsonElement> components) {

    public static final DelayedDataComponentMap EMPTY = new DelayedDataComponentMap(Map.of());

    private static final Codec<JsonElement> RAW = new Codec<>() {
        @Override
        public <T> DataResult<Pair<JsonElement, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.success(Pair.of(ops.convertTo(JsonOps.INSTANCE, input), ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(JsonElement input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, input));
        }
    };

    public static final Codec<DelayedDataComponentMap> CODEC = Codec.unboundedMap(Identifier.CODEC, RAW)
            .xmap(DelayedDataComponentMap::new, DelayedDataComponentMap::components);

    public DelayedDataComponentMap with(Identifier type, JsonElement value) {
        var components = new LinkedHashMap<>(this.components);
        components.put(type, value);
        return new DelayedDataComponentMap(components);
    }

    /**
     * Resolves every component and sets it on the properties. Unknown types and bad values are logged and
     * left out.
     */
    public void addToProperties(Item.Properties properties) {
        this.components.forEach((id, json) -> {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
            if (type == null) {
                AddonPackLog.error("Unknown data component type '{}'", id);
            } else {
                set(properties, type, json);
            }
        });
    }

    private static <T> void set(Item.Properties properties, DataComponentType<T> type, JsonElement json) {
        type.codec().parse(JsonOps.INSTANCE, json)
                .ifSuccess(value -> properties.component(type, value))
                .ifError(error -> AddonPackLog.error("Invalid value for data component '{}': {}", type, error.message()));
    }
}
