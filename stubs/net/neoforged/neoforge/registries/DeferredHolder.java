// Stand-in for the loader's deferred holder: a registry entry known by id before it is registered.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.Optional;
import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {

    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    public Identifier getId() {
        return this.key.identifier();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // Looks the entry up again on every call, while the loader's holder binds once to the
        // registry's own holder and then reuses it.
        var registry = (Registry<R>) BuiltInRegistries.REGISTRY.getValue(this.key.registry());
        var value = registry == null ? null : registry.getValue(this.key.identifier());
        if (value == null) {
            throw new IllegalStateException("Registry object not present: " + this.key.identifier());
        }
        return (T) value;
    }

    /**
     * The registry's own holder of the entry.
     */
    @SuppressWarnings("unchecked")
    public Holder<R> getDelegate() {
        return ((Registry<R>) BuiltInRegistries.REGISTRY.getValue(this.key.registry())).get(this.key.identifier()).orElseThrow();
    }

    @Override
    public R value() {
        return this.get();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(this.key);
    }
}
