// Stand-in for the loader's event in which mods add GUI layers; the host draws them in order each frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {

    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        this.layers.put(id, layer);
    }

    public Map<Identifier, GuiLayer> getLayers() {
        return this.layers;
    }
}
