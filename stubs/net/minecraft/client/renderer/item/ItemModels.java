// Stand-in for the game's item model types, by the "type" field of an item definition's model.
package net.minecraft.client.renderer.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ItemModels {

    public static final Registry<MapCodec<? extends ItemModel.Unbaked>> ID_MAPPER = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("item_model_type")));

    public static final Codec<ItemModel.Unbaked> CODEC = ID_MAPPER.byNameCodec().dispatch(ItemModel.Unbaked::type, codec -> codec);
}
