// Stand-in for the loader's event in which mods add registries whose entries come from data packs.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {

    public record DataPackRegistry<T>(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {
    }

    public static class NewRegistry extends DataPackRegistryEvent {

        private final List<DataPackRegistry<?>> registries = new ArrayList<>();

        /**
         * A network codec means the entries are synced to clients.
         */
        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {
            this.registries.add(new DataPackRegistry<>(key, codec, networkCodec));
        }

        public List<DataPackRegistry<?>> getRegistries() {
            return this.registries;
        }
    }
}
