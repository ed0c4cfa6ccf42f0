// Stand-in for the game's tint of an item model layer.
package net.minecraft.client.color.item;

import com.mojang.serialization.MapCodec;

public interface ItemTintSource {

    MapCodec<? extends ItemTintSource> type();
}
