// Stand-in for the game's access to a set of registries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

/**
 * Registries are looked up by id in one registry of registries, and a missing id gives empty.
 */
public interface RegistryAccess extends HolderLookup.Provider {

    <E> Optional<Registry<E>> lookupRegistry(ResourceKey<? extends Registry<? extends E>> key);

    @Override
    default <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.lookupRegistry(key);
    }

    @SuppressWarnings("unchecked")
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            public <E> Optional<Registry<E>> lookupRegistry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) registries.getValue(key.identifier()));
            }
        };
    }
}
