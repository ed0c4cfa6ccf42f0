// Stand-in for the game's read access to component values (of a stack or item).
package net.minecraft.core.component;

import org.jetbrains.annotations.Nullable;

import java.util.function.Supplier;

public interface DataComponentGetter {

    @Nullable
    <T> T get(DataComponentType<? extends T> type);

    default boolean has(Supplier<? extends DataComponentType<?>> type) {
        return this.get(type.get()) != null;
    }
}
