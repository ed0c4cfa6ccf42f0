package net.threetag.palladium.addonpack;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.common.conditions.ConditionalOps;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.threetag.palladium.addonpack.log.AddonPackLog;

import org.jetbrains.annotations.Nullable;

/**
 * A resource loader that reads JSON files from the addon packs and parses them into objects through a
 * codec. Loaders like {@link AddonObjectLoader} register the parsed objects into a registry, whereas
 * loaders like {@link SuitSetLoader} register other objects from them.
 */
public abstract class AddonPackLoader<T> {

    private final Codec<T> codec;
    private final FileToIdConverter lister;
    /**
     * Insertion order is kept so files are parsed and applied in the order they were listed.
     */
    private final Map<Identifier, JsonElement> files = new LinkedHashMap<>();
    private final Map<Identifier, Source> sources = new HashMap<>();

    protected AddonPackLoader(Codec<T> codec, FileToIdConverter lister) {
        this.codec = codec;
        this.lister = lister;
    }

    /**
     * Reads all resource files from the (addon pack) resources.
     */
    public void read(ResourceManager manager) {
        // Both maps are reset so nothing from an earlier read survives into this one.
        this.files.clear();
        this.sources.clear();

        for (Map.Entry<Identifier, List<Resource>> entry : this.lister.listMatchingResourceStacks(manager).entrySet()) {
            Identifier location = entry.getKey();
            Identifier id = this.lister.fileToId(location);
            // Only the last resource of the stack is read, matching the one named as used in the
            // shadowing warning; earlier ones are only inspected by checkShadowed.
            Resource resource = entry.getValue().getLast();
            Source source = new Source(resource.sourcePackId(), location, isAddonPack(resource));
            this.checkShadowed(location, entry.getValue());

            try (Reader reader = resource.openAsReader()) {
                this.files.put(id, JsonParser.parseReader(reader));
                // The source is stored only when reading succeeded, so an unreadable file leaves
                // no entry in either map and getSource returns null for it.
                this.sources.put(id, source);
            } catch (IOException | JsonParseException e) {
                AddonPackLog.error(e, "Couldn't read '{}' from {}", id, source);
            }
        }
    }

    /**
     * Parses all read files into objects using the codec and applies them. Files that can't be parsed are logged,
     * files for which {@link #shouldLoad} returns false are skipped.
     */
    public void load(HolderLookup.Provider registries, Context context) {
        Map<Identifier, T> result = new LinkedHashMap<>();
        // The conditional codec yields an empty Optional when a file's conditions are not met;
        // such files are dropped without an error.
        Codec<Optional<T>> conditionalCodec = ConditionalOps.createConditionalCodec(this.codec);
        RegistryOps<JsonElement> registryOps = registries.createSerializationContext(JsonOps.INSTANCE);

        this.files.forEach((id, json) -> {
            Source source = this.sources.get(id);

            if (!this.shouldLoad(id, source)) {
                return;
            }

            try {
                conditionalCodec.parse(new AddonPackOps<>(registryOps, id), json)
                        .ifSuccess(parsed -> parsed.ifPresent(value -> result.put(id, value)))
                        .ifError(error -> AddonPackLog.error("Couldn't parse '{}' from {}: {}", id, source, error.message()));
            } catch (IllegalArgumentException e) {
                AddonPackLog.error(e, "Couldn't parse '{}' from {}", id, source);
            }
        });

        // Raw JSON is discarded before applying, but sources are kept so apply can still call
        // getSource. A second load without a new read applies an empty map.
        this.files.clear();
        this.apply(result, context);
    }

    /**
     * Applies the parsed objects, e.g. by registering them through the passed in {@link Context}.
     */
    protected abstract void apply(Map<Identifier, T> objects, Context context);

    /**
     * Whether the file with the given id should be loaded. By default all files are loaded.
     */
    protected boolean shouldLoad(Identifier id, @Nullable Source source) {
        return true;
    }

    private void checkShadowed(Identifier location, List<Resource> stack) {
        List<String> addonPacks = stack.stream()
                .filter(AddonPackLoader::isAddonPack)
                .map(Resource::sourcePackId)
                .toList();
        // Warns only when two or more addon packs provide the same file; overrides by non-addon
        // packs are not reported.
        if (addonPacks.size() > 1) {
            AddonPackLog.warning("File '{}' exists in multiple addon packs ({}), only the one from '{}' is used",
                    location, String.join(", ", addonPacks), addonPacks.getLast());
        }
    }

    private static boolean isAddonPack(Resource resource) {
        return resource.source().location().source() == AddonPackManager.PACK_SOURCE;
    }

    @Nullable
    public Source getSource(Identifier id) {
        return this.sources.get(id);
    }

    public record Context(@Nullable RegisterEvent event) {

        public <R> boolean register(ResourceKey<? extends Registry<R>> registry, Identifier id, R object, @Nullable Source source) {
            // A context without an event is for loaders that don't register into a registry;
            // registering through it is an error.
            if (this.event == null) {
                throw new IllegalStateException("Addon pack loaders without a registry can not register objects");
            }
            // Returns whether the object was registered; callers use it to count successes.
            return AddonPackManager.register(this.event, registry, id, object, source);
        }

        @Override
        public @Nullable RegisterEvent event() {
            return this.event;
        }
    }

    public record Source(String packId, Identifier file, boolean addonPack) {

        @Override
        public String toString() {
            return "file '" + this.file + "' in pack '" + this.packId + "'";
        }
    }
}
