/*
 * Gathers the documentation of one codec-backed type and turns it into JSON. A fluent API collects
 * an optional name and description, a list of settings and a list of example objects, and toJson
 * assembles them. Each setting is written with its key, type, description and required flag, plus
 * a default converted to JSON by a recursive value converter. Examples are not written by hand:
 * they are encoded through the base codec when one is given, otherwise through the type's own map
 * codec, with registry-aware ops when a provider exists. buildObject reuses the settings list so
 * this builder can describe a nested object setting of another builder.
 */
package net.threetag.palladium.documentation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

/**
 * Collects the documentation of a codec-based type: its settings and example objects.
 * Examples are encoded through the codec, so they always show the real JSON format.
 *
 * @param <B> the base type, whose codec adds the "type" field
 * @param <T> the documented type
 */
public class CodecDocumentationBuilder<B, T extends B> {

    private final MapCodec<T> codec;
    @Nullable
    private final Codec<B> baseCodec;
    @Nullable
    private final HolderLookup.Provider provider;
    @Nullable
    private String name;
    @Nullable
    private String description;
    private final List<Setting> settings = new ArrayList<>();
    private final List<T> examples = new ArrayList<>();

    public CodecDocumentationBuilder(MapCodec<T> codec, @Nullable HolderLookup.Provider provider) {
        // Without a base codec, examples are later encoded through the map codec alone.
        this(codec, null, provider);
    }

    public CodecDocumentationBuilder(MapCodec<T> codec, @Nullable Codec<B> baseCodec, @Nullable HolderLookup.Provider provider) {
        this.codec = codec;
        this.baseCodec = baseCodec;
        this.provider = provider;
    }

    public CodecDocumentationBuilder<B, T> setName(String name) {
        this.name = name;
        return this;
    }

    public CodecDocumentationBuilder<B, T> setDescription(String description) {
        this.description = description;
        return this;
    }

    public CodecDocumentationBuilder<B, T> add(String key, SettingType type, String description) {
        // Required settings never carry a default value.
        this.settings.add(new Setting(key, type, description, true, null));
        return this;
    }

    public CodecDocumentationBuilder<B, T> addOptional(String key, SettingType type, String description) {
        // With no default, the "default" key is left out of this setting's JSON.
        return this.addOptional(key, type, description, null);
    }

    public CodecDocumentationBuilder<B, T> addOptional(String key, SettingType type, String description, @Nullable Object defaultValue) {
        // Only a null default omits the key. An Optional.empty() default is not null, so it is
        // written as "default": null.
        this.settings.add(new Setting(key, type, description, false, defaultValue));
        return this;
    }

    public CodecDocumentationBuilder<B, T> addExampleObject(T example) {
        // Examples are only stored here and are encoded in toJson, so an example that fails to
        // encode only fails there.
        this.examples.add(example);
        return this;
    }

    /**
     * Turns the documented settings into the type of a nested object setting.
     */
    public SettingType buildObject(String name) {
        // Only the settings carry over; this builder's name, description and examples do not
        // appear in the nested type.
        return SettingType.object(name, this.settingsJson());
    }

    /**
     * {@code {name?, description?, settings: [{key, type, description, required, default?}], examples: [...]}}
     *
     * @throws IllegalStateException if an example cannot be encoded
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();

        if (this.name != null) {
            json.addProperty("name", this.name);
        }

        if (this.description != null) {
            json.addProperty("description", this.description);
        }

        json.add("settings", this.settingsJson());

        JsonArray examples = new JsonArray();
        // Registry-aware ops let codecs that refer to registry entries encode; without a provider,
        // plain JSON ops are used.
        DynamicOps<JsonElement> ops = this.provider != null ? this.provider.createSerializationContext(JsonOps.INSTANCE) : JsonOps.INSTANCE;
        for (T example : this.examples) {
            // With a base codec the example includes its "type" field.
            var result = this.baseCodec != null ? this.baseCodec.encodeStart(ops, example) : this.codec.codec().encodeStart(ops, example);
            // One failed example aborts the whole JSON build instead of being skipped; the error
            // message names the type when a name was set.
            examples.add(result.getOrThrow(message -> new IllegalStateException("Failed to encode example" + (this.name != null ? " of " + this.name : "") + ": " + message)));
        }
        json.add("examples", examples);

        return json;
    }

    private JsonArray settingsJson() {
        JsonArray array = new JsonArray();

        for (Setting setting : this.settings) {
            JsonObject json = new JsonObject();
            json.addProperty("key", setting.key());
            json.add("type", setting.type().toJson());
            json.addProperty("description", setting.description());
            json.addProperty("required", setting.required());

            if (setting.defaultValue() != null) {
                json.add("default", toJson(setting.defaultValue()));
            }

            array.add(json);
        }

        return array;
    }

    private static JsonElement toJson(@Nullable Object value) {
        // Converts a default value recursively. An Optional unwraps to its value or to JSON null,
        // and an array becomes a list and then a JSON array, so Optional.of(List.of(1, "a"))
        // becomes [1, "a"]. Maps become objects keyed by String.valueOf of each key, and any other
        // object falls back to its string form.
        return switch (value) {
            case null -> JsonNull.INSTANCE;
            case JsonElement json -> json;
            case Boolean b -> new JsonPrimitive(b);
            case Number n -> new JsonPrimitive(n);
            case String s -> new JsonPrimitive(s);
            case Identifier id -> new JsonPrimitive(id.toString());
            case StringRepresentable s -> new JsonPrimitive(s.getSerializedName());
            case Optional<?> optional -> toJson(optional.orElse(null));
            case Object[] array -> toJson(Arrays.asList(array));
            case Iterable<?> iterable -> {
                JsonArray array = new JsonArray();
                iterable.forEach(element -> array.add(toJson(element)));
                yield array;
            }
            case Map<?, ?> map -> {
                JsonObject object = new JsonObject();
                map.forEach((key, element) -> object.add(String.valueOf(key), toJson(element)));
                yield object;
            }
            default -> new JsonPrimitive(String.valueOf(value));
        };
    }

    /**
     * defaultValue is only ever set for optional settings; required ones get null.
     */
    private record Setting(String key, SettingType type, String description, boolean required, @Nullable Object defaultValue) {
    }
}
