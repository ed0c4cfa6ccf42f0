/*
 * Loads transformation renderer definitions from JSON under palladium/transformation_renderers on
 * each resource reload and looks them up by transformation id. Each reload replaces the whole map,
 * so a renderer removed from the packs no longer resolves.
 */
package net.threetag.palladium.client.renderer.transformation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.addonpack.log.AddonPackLog;
import net.threetag.palladium.entity.transformation.Transformation;

import org.jetbrains.annotations.Nullable;

public class TransformationRendererManager extends SimpleJsonResourceReloadListener<TransformationRenderer> {

    public static final Identifier ID = Palladium.id("transformation_renderers");
    public static final TransformationRendererManager INSTANCE = new TransformationRendererManager();
    /**
     * Cleared and refilled on each reload; the keys are the ids derived from the JSON file paths.
     */
    private final Map<Identifier, TransformationRenderer> byName = new HashMap<>();

    protected TransformationRendererManager() {
        super(TransformationRenderer.CODEC, FileToIdConverter.json("palladium/transformation_renderers"));
    }

    @Override
    protected void apply(Map<Identifier, TransformationRenderer> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Clearing first drops entries left from the previous reload.
        this.byName.clear();
        this.byName.putAll(object);
        AddonPackLog.info("Loaded " + this.byName.size() + " transformation renderers");
    }

    @Nullable
    public TransformationRenderer get(Identifier transformationId) {
        // Returns null when no renderer was loaded for the id.
        return this.byName.get(transformationId);
    }

    @Nullable
    public TransformationRenderer get(Holder<Transformation> transformation) {
        // A holder without a registry key yields null instead of a lookup.
        return transformation.unwrapKey().map(key -> this.get(key.identifier())).orElse(null);
    }

}
