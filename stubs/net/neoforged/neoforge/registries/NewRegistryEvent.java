// Stand-in for the loader's event in which mods add their own registries; they are filled in their own RegisterEvent afterwards.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class NewRegistryEvent extends Event implements IModBusEvent {

    public void register(Registry<?> registry) {
        Registry.register(BuiltInRegistries.REGISTRY, registry.key().identifier(), registry);
    }
}
