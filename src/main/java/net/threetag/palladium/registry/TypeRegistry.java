package net.threetag.palladium.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * A plain registry of types by id, e.g. the serializers a dispatching codec picks from.
 * Entries keep the order they were registered in.
 */
public class TypeRegistry<T> {

    private final String name;
    private final Map<Identifier, T> entries = new LinkedHashMap<>();
    private final Codec<T> codec;

    /**
     * @param name what the types are called in error messages, e.g. "animation controller"
     */
    public TypeRegistry(String name) {
        this.name = name;
        this.codec = Identifier.CODEC.flatXmap(id -> {
            T value = this.get(id);
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown " + this.name + " type '" + id + "'");
        }, value -> {
            Identifier id = this.getKey(value);
            return id != null ? DataResult.success(id) : DataResult.error(() -> "Unregistered " + this.name + " type: " + value);
        });
    }

    public void register(Identifier id, T value) {
        // A null value usually means a static field was read before it was initialized.
        Objects.requireNonNull(value, () -> "Null " + this.name + " type '" + id + "'");

        if (this.entries.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate " + this.name + " type '" + id + "'");
        }

        this.entries.put(id, value);
    }

    public Map<Identifier, T> entries() {
        return Collections.unmodifiableMap(this.entries);
    }

    @Nullable
    public T get(Identifier id) {
        return this.entries.get(id);
    }

    @Nullable
    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> entry : this.entries.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Reads and writes a type as its id.
     */
    public Codec<T> codec() {
        return this.codec;
    }
}
