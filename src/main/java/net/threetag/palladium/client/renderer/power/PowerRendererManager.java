/*
 * Holds the client's power renderers by power id and replaces the whole set on each resource
 * reload. Lookups between reloads read the set from the last reload.
 */
package net.threetag.palladium.client.renderer.power;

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
 * Loads power renderers from palladium/power_renderers, each under the id of its power.
 */
public class PowerRendererManager extends SimpleJsonResourceReloadListener<PowerRenderer> {

    public static final Identifier ID = Palladium.id("power_renderers");
    public static final PowerRendererManager INSTANCE = new PowerRendererManager();
    private final Map<Identifier, PowerRenderer> renderers = new HashMap<>();

    private PowerRendererManager() {
        // Each JSON file under palladium/power_renderers is decoded with the power renderer codec,
        // and its id comes from the file path relative to that folder.
        super(PowerRenderer.CODEC, FileToIdConverter.json("palladium/power_renderers"));
    }

    @Override
    protected void apply(Map<Identifier, PowerRenderer> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Clearing before adding drops renderers whose files disappeared since the previous
        // reload.
        this.renderers.clear();
        this.renderers.putAll(loaded);
    }

    @Nullable
    public PowerRenderer get(Identifier powerId) {
        // Null when no file was loaded for that power id.
        return this.renderers.get(powerId);
    }
}
