// Stand-in for the game's data component patch: component values that were set (or removed) on top of others.
package net.minecraft.core.component;

import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.Optional;

public class DataComponentPatch {

    private final Map<DataComponentType<?>, Optional<?>> changes;

    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = Map.copyOf(changes);
    }

    /**
     * @return null when the patch doesn't touch the type, an empty optional when it removes it, else the new value
     */
    @SuppressWarnings("unchecked")
    public <T> @Nullable Optional<T> getPatch(DataComponentType<T> type) {
        return (Optional<T>) this.changes.get(type);
    }

    public boolean isEmpty() {
        return this.changes.isEmpty();
    }
}
