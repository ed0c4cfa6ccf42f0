// Stand-in for the game's data component map: the component values of an item or stack.
package net.minecraft.core.component;

import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Holds an ordered copy of the builder's values that build leaves unchanged; setting null in the
 * builder removes the type, as in the game.
 */
public class DataComponentMap {

    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());

    private final Map<DataComponentType<?>, Object> values;

    private DataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return (T) this.values.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return this.values.containsKey(type);
    }

    // The loader's patch: a component type given by its deferred holder
    public boolean has(Supplier<? extends DataComponentType<?>> type) {
        return this.has(type.get());
    }

    public Set<DataComponentType<?>> keySet() {
        return Collections.unmodifiableSet(this.values.keySet());
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) {
                this.values.remove(type);
            } else {
                this.values.put(type, value);
            }
            return this;
        }

        public DataComponentMap build() {
            return new DataComponentMap(new LinkedHashMap<>(this.values));
        }
    }
}
