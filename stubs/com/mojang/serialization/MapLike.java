// Stand-in for the DataFixerUpper codec library: MapLike, the fields of one map-shaped input, as read by a MapCodec.
package com.mojang.serialization;

import java.util.Map;

public record MapLike<T>(Map<String, T> entries, T source) {

    /** The value under the key, or null when the key is missing. */
    public T get(String key) {
        return this.entries.get(key);
    }

    @Override
    public String toString() {
        return String.valueOf(this.source);
    }
}
