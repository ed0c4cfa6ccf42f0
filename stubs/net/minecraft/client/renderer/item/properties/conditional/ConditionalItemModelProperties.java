// Stand-in for the game's conditional item model properties, by their "property" field.
package net.minecraft.client.renderer.item.properties.conditional;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import net.minecraft.resources.Identifier;

import java.util.HashMap;
import java.util.Map;

public class ConditionalItemModelProperties {

    public static final Map<Identifier, MapCodec<? extends ConditionalItemModelProperty>> ID_MAPPER = new HashMap<>();

    public static final MapCodec<ConditionalItemModelProperty> MAP_CODEC = Identifier.CODEC.<MapCodec<? extends ConditionalItemModelProperty>>flatXmap(id -> ID_MAPPER.containsKey(id) ? DataResult.success(ID_MAPPER.get(id)) : DataResult.error(() -> "Unknown type " + id),
            codec -> DataResult.success(ID_MAPPER.entrySet().stream().filter(e -> e.getValue() == codec).findFirst().orElseThrow().getKey())
    ).dispatchMap("property", ConditionalItemModelProperty::type, codec -> codec);
}
