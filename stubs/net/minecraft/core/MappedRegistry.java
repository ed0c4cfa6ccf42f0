// Stand-in for the game's registry implementation: insertion-ordered map of ids to values.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Entries keep registration order and are found by id or by value identity; unlike the game's
 * registry, this one never freezes.
 */
public class MappedRegistry<T> implements Registry<T> {

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return this.key;
    }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        // Only a duplicate id throws; the game's registry also rejects a value registered twice,
        // which here just replaces its byValue entry.
        if (this.byId.containsKey(key.identifier())) {
            throw new IllegalStateException("Duplicate registration of " + key.identifier() + " in " + this.key.identifier());
        }
        var holder = new Holder.Reference<>(key, value);
        this.byId.put(key.identifier(), holder);
        this.byValue.put(value, holder);
        return holder;
    }

    @Override
    public @Nullable Identifier getKey(T value) {
        var holder = this.byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(this.byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        var holder = id == null ? null : this.byId.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(this.byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return this.get(key.identifier());
    }

    @Override
    public boolean containsKey(Identifier id) {
        return this.byId.containsKey(id);
    }

    @Override
    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(this.byId.keySet());
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return this.byId.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return this.stream().iterator();
    }
}
