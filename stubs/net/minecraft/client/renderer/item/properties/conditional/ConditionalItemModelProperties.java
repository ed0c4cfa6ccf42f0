// Stand-in for the game's conditional item model properties, by their "property" field.
package net.minecraft.client.renderer.item.properties.conditional;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ConditionalItemModelProperties {

    /**
     * Starts empty, so only properties registered at runtime parse; the game registers its
     * built-in ones, such as using_item.
     */
    public static final Registry<MapCodec<? extends ConditionalItemModelProperty>> ID_MAPPER = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("conditional_item_model_property")));

    public static final MapCodec<ConditionalItemModelProperty> MAP_CODEC = ID_MAPPER.byNameCodec().dispatchMap("property", ConditionalItemModelProperty::type, codec -> codec);
}
