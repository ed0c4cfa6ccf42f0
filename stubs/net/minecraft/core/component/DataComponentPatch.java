// Stand-in for the game's data component patch: component values set (or removed, written "!id") on top of others.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Maps each changed type to a new value or, for a removal, an empty Optional; the codec keys
 * entries by type id, with "!" in front of removed ones.
 */
public class DataComponentPatch {

    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /**
     * A "!id" entry removes the type whatever value it holds, where the game's codec needs a map
     * there.
     */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            var map = ops.getMap(input).result();
            if (map.isEmpty()) {
                return DataResult.error(() -> "Not a component patch: " + input);
            }
            var builder = builder();
            for (var entry : map.get().entrySet()) {
                boolean removal = entry.getKey().startsWith("!");
                var id = Identifier.read(removal ? entry.getKey().substring(1) : entry.getKey());
                var type = id.result().map(BuiltInRegistries.DATA_COMPONENT_TYPE::getValue).orElse(null);
                if (type == null) {
                    return DataResult.error(() -> "Unknown data component type: " + entry.getKey());
                }
                if (removal) {
                    builder.remove(type);
                } else {
                    var error = set(builder, type, ops, entry.getValue());
                    if (error != null) {
                        return DataResult.error(() -> entry.getKey() + ": " + error);
                    }
                }
            }
            return DataResult.success(Pair.of(builder.build(), ops.empty()));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(DataComponentPatch input, DynamicOps<T> ops, T prefix) {
            Map<String, T> entries = new LinkedHashMap<>();
            input.changes.forEach((type, value) -> {
                var id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (value.isPresent()) {
                    // An encoding failure throws here through getOrThrow rather than coming back
                    // as a failed DataResult.
                    entries.put(id.toString(), ((Codec<Object>) type.codec()).encodeStart(ops, value.get()).getOrThrow());
                } else {
                    entries.put("!" + id, ops.createMap(Map.of()));
                }
            });
            return DataResult.success(ops.createMap(entries));
        }
    };

    private final Map<DataComponentType<?>, Optional<?>> changes;

    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = Map.copyOf(changes);
    }

    private static <T, O> @Nullable String set(Builder builder, DataComponentType<T> type, DynamicOps<O> ops, O input) {
        var result = type.codec().parse(ops, input);
        result.ifSuccess(value -> builder.set(type, value));
        return result.error().map(DataResult.Error::message).orElse(null);
    }

    /**
     * @return null when the patch doesn't touch the type, an empty optional when it removes it, else the new value
     */
    @SuppressWarnings("unchecked")
    public <T> @Nullable Optional<T> getPatch(DataComponentType<T> type) {
        return (Optional<T>) this.changes.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return this.changes.entrySet();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            this.changes.put(type, Optional.of(value));
            return this;
        }

        public Builder remove(DataComponentType<?> type) {
            this.changes.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return new DataComponentPatch(this.changes);
        }
    }
}
