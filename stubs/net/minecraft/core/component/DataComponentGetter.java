// Stand-in for the game's read access to component values (of a stack or item).
package net.minecraft.core.component;

import org.jetbrains.annotations.Nullable;


public interface DataComponentGetter {

    @Nullable
    <T> T get(DataComponentType<? extends T> type);
}
