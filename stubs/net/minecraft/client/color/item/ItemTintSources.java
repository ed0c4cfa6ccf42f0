// Stand-in for the game's tint types, by their "type" field; the host registers none.
package net.minecraft.client.color.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ItemTintSources {

    public static final Registry<MapCodec<? extends ItemTintSource>> ID_MAPPER = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("item_tint_source")));

    public static final Codec<ItemTintSource> CODEC = ID_MAPPER.byNameCodec().dispatch(ItemTintSource::type, codec -> codec);
}
