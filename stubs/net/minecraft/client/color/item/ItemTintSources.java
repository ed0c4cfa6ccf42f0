// Stand-in for the game's tint types, by their "type" field; the host registers none.
package net.minecraft.client.color.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import net.minecraft.resources.Identifier;

import java.util.HashMap;
import java.util.Map;

public class ItemTintSources {

    public static final Map<Identifier, MapCodec<? extends ItemTintSource>> ID_MAPPER = new HashMap<>();

    public static final Codec<ItemTintSource> CODEC = Identifier.CODEC.<MapCodec<? extends ItemTintSource>>flatXmap(
            id -> ID_MAPPER.containsKey(id) ? DataResult.success(ID_MAPPER.get(id)) : DataResult.error(() -> "Unknown tint " + id),
            codec -> DataResult.success(ID_MAPPER.entrySet().stream().filter(e -> e.getValue() == codec).findFirst().orElseThrow().getKey())
    ).dispatch(ItemTintSource::type, codec -> codec);
}
