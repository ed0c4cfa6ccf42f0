// Stand-in for the game's codec of a registry entry by its id, looked up in the registries of the ops.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public class RegistryFixedCodec {

    public static <E> Codec<Holder<E>> create(ResourceKey<? extends Registry<E>> registry) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
                if (!(ops instanceof RegistryOps<T> registryOps)) {
                    return DataResult.error(() -> "Can't access registry " + registry.identifier());
                }
                return Identifier.CODEC.parse(ops, input).flatMap(id -> registryOps.lookupProvider().<E>lookup(registry)
                        .flatMap(lookup -> lookup.get(ResourceKey.create(registry, id)))
                        .<DataResult<Pair<Holder<E>, T>>>map(holder -> DataResult.success(Pair.of(holder, ops.empty())))
                        .orElseGet(() -> DataResult.error(() -> "Failed to get element " + id + " of " + registry.identifier())));
            }

            @Override
            public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
                // Writes the id with any ops and any holder that has a key; the game also requires
                // registry ops whose registry owns the holder.
                return input.unwrapKey().map(key -> Identifier.CODEC.encode(key.identifier(), ops, prefix))
                        .orElseGet(() -> DataResult.error(() -> "Elements of " + registry.identifier() + " can only be written by id"));
            }
        };
    }
}
