// Stand-in for the game's item model types, by the "type" field of an item definition's model.
package net.minecraft.client.renderer.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import net.minecraft.resources.Identifier;

import java.util.HashMap;
import java.util.Map;

public class ItemModels {

    public static final Map<Identifier, MapCodec<? extends ItemModel.Unbaked>> ID_MAPPER = new HashMap<>();

    public static final Codec<ItemModel.Unbaked> CODEC = Identifier.CODEC.<MapCodec<? extends ItemModel.Unbaked>>flatXmap(id -> ID_MAPPER.containsKey(id) ? DataResult.success(ID_MAPPER.get(id)) : DataResult.error(() -> "Unknown type " + id),
            codec -> DataResult.success(ID_MAPPER.entrySet().stream().filter(e -> e.getValue() == codec).findFirst().orElseThrow().getKey())
    ).dispatch(ItemModel.Unbaked::type, codec -> codec);
}
