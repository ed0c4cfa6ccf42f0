// Stand-in for the game's registry: ids mapped to values, with a codec by name.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Unknown ids read as null or empty; byNameCodec turns an unknown id or an unregistered value into
 * a failed DataResult, and wrapAsHolder gives a direct holder for a value with no key.
 */
public interface Registry<T> extends Iterable<T>, HolderLookup.RegistryLookup<T> {

    @Override
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    @Nullable
    T getValue(@Nullable Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    default @Nullable T getValue(@Nullable ResourceKey<T> key) {
        return key == null ? null : this.getValue(key.identifier());
    }

    default Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(this.getValue(id));
    }

    default Stream<T> stream() {
        return this.listElements().map(Holder.Reference::value);
    }

    default Holder<T> wrapAsHolder(T value) {
        return this.getResourceKey(value).<Holder<T>>flatMap(this::get).orElseGet(() -> Holder.direct(value));
    }

    default Codec<T> byNameCodec() {
        return Identifier.CODEC.flatXmap(
                id -> this.getOptional(id).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + this.key().identifier() + ": " + id)),
                value -> this.getResourceKey(value).map(k -> DataResult.success(k.identifier())).orElseGet(() -> DataResult.error(() -> "Unknown registry element in " + this.key().identifier() + ": " + value)));
    }

    default Codec<Holder<T>> holderByNameCodec() {
        return this.byNameCodec().xmap(this::wrapAsHolder, Holder::value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.register(ResourceKey.create(registry.key(), id), value);
        return value;
    }
}
