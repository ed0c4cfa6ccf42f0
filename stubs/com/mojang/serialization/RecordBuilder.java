// Stand-in for the DataFixerUpper codec library: RecordBuilder, collects the fields (and errors) a MapCodec encodes into one map.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<String, T> fields = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public RecordBuilder<T> add(String key, T value) {
        this.fields.put(key, value);
        return this;
    }

    /** Adds the encoded value, or records its error (keeping a partial value if there is one). */
    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial(this.errors::add).ifPresent(result -> this.fields.put(key, result));
        return this;
    }

    public RecordBuilder<T> withError(String message) {
        this.errors.add(message);
        return this;
    }

    /** Builds the map; fields are added to the prefix when the prefix is already a map. */
    public DataResult<T> build(T prefix) {
        DataResult<T> built;
        if (prefix.equals(this.ops.empty())) {
            built = DataResult.success(this.ops.createMap(this.fields));
        } else {
            built = this.ops.getMap(prefix).map(existing -> {
                Map<String, T> merged = new LinkedHashMap<>(existing);
                merged.putAll(this.fields);
                return this.ops.createMap(merged);
            });
        }
        if (this.errors.isEmpty()) {
            return built;
        }
        String message = String.join("; ", this.errors);
        return built.flatMap(value -> DataResult.error(() -> message, value));
    }
}
