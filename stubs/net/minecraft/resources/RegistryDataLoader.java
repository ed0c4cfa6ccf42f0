// Stand-in for the game's loading of data-pack registries: every JSON file of a registry's folder in the data
// packs is parsed with the registry's codec; a file that doesn't parse is logged with its message and skipped.
// Tag files ("values": a list of ids) of the registry's tags folder are bound to the entries they list.
package net.minecraft.resources;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.tags.TagKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A file that fails is only logged and skipped, whereas the game gathers such failures and aborts
 * the load with an error report.
 */
public class RegistryDataLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger("RegistryDataLoader");

    public static RegistryAccess load(ResourceManager manager, RegistryAccess builtIn, List<DataPackRegistryEvent.DataPackRegistry<?>> registries) {
        Map<Identifier, Registry<?>> loaded = new HashMap<>();
        registries.forEach(data -> loaded.put(data.key().identifier(), new MappedRegistry<>(data.key())));
        RegistryAccess access = new RegistryAccess() {
            @SuppressWarnings("unchecked")
            @Override
            public <E> Optional<Registry<E>> lookupRegistry(ResourceKey<? extends Registry<? extends E>> key) {
                var registry = (Registry<E>) loaded.get(key.identifier());
                return registry != null ? Optional.of(registry) : builtIn.lookupRegistry(key);
            }
        };
        registries.forEach(data -> loadRegistry(manager, access, data));
        return access;
    }

    private static <T> void loadRegistry(ResourceManager manager, RegistryAccess access, DataPackRegistryEvent.DataPackRegistry<T> data) {
        Registry<T> registry = access.lookupRegistry(data.key()).orElseThrow();
        var lister = FileToIdConverter.registry(data.key());
        var ops = access.createSerializationContext(JsonOps.INSTANCE);
        lister.listMatchingResources(manager).forEach((file, resource) -> {
            var id = lister.fileToId(file);
            try (var reader = resource.openAsReader()) {
                data.codec().parse(ops, JsonParser.parseReader(reader))
                        .ifSuccess(value -> Registry.register(registry, id, value))
                        .ifError(error -> LOGGER.error("Couldn't parse {} from pack '{}': {}", file, resource.sourcePackId(), error.message()));
            } catch (Exception e) {
                LOGGER.error("Couldn't read {} from pack '{}': {}", file, resource.sourcePackId(), e.getMessage());
            }
        });

        Map<Identifier, Set<TagKey<T>>> tags = new HashMap<>();
        var tagLister = FileToIdConverter.json("tags/" + lister.prefix());
        tagLister.listMatchingResources(manager).forEach((file, resource) -> {
            var tag = TagKey.create(data.key(), tagLister.fileToId(file));
            try (var reader = resource.openAsReader()) {
                // Only plain id strings work: a '#' tag reference or an object entry throws,
                // logging the file after its earlier ids were kept, while the game's tag loader
                // accepts both.
                JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")
                        .forEach(value -> tags.computeIfAbsent(Identifier.parse(value.getAsString()), id -> new HashSet<>()).add(tag));
            } catch (Exception e) {
                LOGGER.error("Couldn't read tag {} from pack '{}': {}", file, resource.sourcePackId(), e.getMessage());
            }
        });
        tags.forEach((id, entryTags) -> registry.get(id).ifPresent(holder -> holder.bindTags(entryTags)));
    }
}
