// Stand-in for the loader's event in which mods add item model types.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterItemModelsEvent extends Event implements IModBusEvent {

    public void register(Identifier id, MapCodec<? extends ItemModel.Unbaked> codec) {
        Registry.register(ItemModels.ID_MAPPER, id, codec);
    }
}
