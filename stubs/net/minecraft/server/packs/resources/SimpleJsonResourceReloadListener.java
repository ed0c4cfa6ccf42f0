// Stand-in for the game's JSON reload listener: decodes every JSON file of a folder with a codec, logging files that
// don't parse, then applies the results.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public abstract class SimpleJsonResourceReloadListener<T> implements PreparableReloadListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleJsonResourceReloadListener");
    private final Codec<T> codec;
    private final FileToIdConverter lister;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter lister) {
        this.codec = codec;
        this.lister = lister;
    }

    @Override
    public CompletableFuture<Void> reload(SharedState sharedState, Executor backgroundExecutor, PreparationBarrier barrier, Executor gameExecutor) {
        var resourceManager = sharedState.resourceManager();
        // Here apply always gets ProfilerFiller.INACTIVE, while the game passes the current
        // profiler.
        return CompletableFuture.supplyAsync(() -> this.prepare(resourceManager), backgroundExecutor)
                .thenCompose(barrier::wait)
                .thenAcceptAsync(prepared -> this.apply(prepared, resourceManager, ProfilerFiller.INACTIVE), gameExecutor);
    }

    protected Map<Identifier, T> prepare(ResourceManager resourceManager) {
        Map<Identifier, T> result = new LinkedHashMap<>();
        this.lister.listMatchingResources(resourceManager).forEach((file, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                this.codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
                        .ifSuccess(value -> result.put(this.lister.fileToId(file), value))
                        .ifError(error -> LOGGER.error("Couldn't parse {} from pack '{}': {}", file, resource.sourcePackId(), error.message()));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read {} from pack '{}': {}", file, resource.sourcePackId(), e.getMessage());
            }
        });
        return result;
    }

    protected abstract void apply(Map<Identifier, T> object, ResourceManager resourceManager, ProfilerFiller profiler);
}
