// Stand-in for the loader's event in which mods add conditional item model properties.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterConditionalItemModelPropertyEvent extends Event implements IModBusEvent {

    public void register(Identifier id, MapCodec<? extends ConditionalItemModelProperty> codec) {
        Registry.register(ConditionalItemModelProperties.ID_MAPPER, id, codec);
    }
}
