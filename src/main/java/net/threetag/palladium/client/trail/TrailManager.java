/*
 * Holds the loaded trail renderers by id and replaces them on each resource reload. The trail
 * handler looks them up here every tick, using the ids the size change data lists.
 */
package net.threetag.palladium.client.trail;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.threetag.palladium.Palladium;

import org.jetbrains.annotations.Nullable;

/**
 * Loads trails from palladium/trails, by the ids that size change types name.
 */
public class TrailManager extends SimpleJsonResourceReloadListener<TrailRenderer<?>> {

    public static final Identifier ID = Palladium.id("trails");
    public static final TrailManager INSTANCE = new TrailManager();
    private final Map<Identifier, TrailRenderer<?>> trails = new HashMap<>();

    private TrailManager() {
        // In each file, "type" selects a registered trail renderer serializer, and that
        // serializer's codec reads the remaining fields.
        super(TrailRenderer.CODEC, FileToIdConverter.json("palladium/trails"));
    }

    @Override
    protected void apply(Map<Identifier, TrailRenderer<?>> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Clearing first drops trails whose files were removed since the previous reload.
        this.trails.clear();
        this.trails.putAll(loaded);
    }

    @Nullable
    public TrailRenderer<?> get(Identifier id) {
        // Null for an unknown id, and the handler then skips that trail.
        return this.trails.get(id);
    }
}
