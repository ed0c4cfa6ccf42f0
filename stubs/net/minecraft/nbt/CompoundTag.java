// Stand-in for the game's compound NBT tag: named tags, with a codec over any data format.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {

    /**
     * Converts through JSON instead of the game's NBT ops, so decoded numbers stay untyped Java
     * Number values rather than byte, int, double and other numeric tags, and encode drops the
     * prefix it is given, where the game merges its result into that prefix.
     */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            return fromJson(ops.convertTo(JsonOps.INSTANCE, input)) instanceof CompoundTag tag ? DataResult.success(Pair.of(tag, ops.empty()))
                    : DataResult.error(() -> "Not a compound tag: " + input);
        }

        @Override
        public <T> DataResult<T> encode(CompoundTag input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, toJson(input)));
        }
    };

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void putString(String key, String value) {
        this.tags.put(key, new StringTag(value));
    }

    public void put(String key, Tag tag) {
        this.tags.put(key, tag);
    }

    private static Tag fromJson(JsonElement json) {
        if (json instanceof JsonObject object) {
            var tag = new CompoundTag();
            object.entrySet().forEach(e -> tag.put(e.getKey(), fromJson(e.getValue())));
            return tag;
        } else if (json instanceof JsonArray array) {
            return new ListTag(array.asList().stream().map(CompoundTag::fromJson).toList());
        } else if (json instanceof JsonPrimitive primitive && primitive.isNumber()) {
            return new NumericTag(primitive.getAsNumber());
        } else if (json instanceof JsonPrimitive primitive && primitive.isBoolean()) {
            return new NumericTag((byte) (primitive.getAsBoolean() ? 1 : 0));
        }
        return new StringTag(json.getAsString());
    }

    private static JsonElement toJson(Tag tag) {
        return switch (tag) {
            case CompoundTag compound -> {
                var object = new JsonObject();
                compound.tags.forEach((key, value) -> object.add(key, toJson(value)));
                yield object;
            }
            case ListTag list -> {
                var array = new JsonArray();
                list.elements().forEach(element -> array.add(toJson(element)));
                yield array;
            }
            case NumericTag numeric -> new JsonPrimitive(numeric.value());
            case StringTag string -> new JsonPrimitive(string.value());
            default -> throw new IllegalArgumentException("Unknown tag " + tag);
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && this.tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }

    @Override
    public String toString() {
        return this.tags.toString();
    }
}
