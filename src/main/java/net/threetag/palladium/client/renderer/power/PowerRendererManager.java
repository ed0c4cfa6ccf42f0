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
 * Loads the power renderers of the resource packs, from {@code palladium/power_renderers}; each belongs
 * to the power of the same id.
 */
public class PowerRendererManager extends SimpleJsonResourceReloadListener<PowerRenderer> {

    public static final Identifier ID = Palladium.id("power_renderers");
    public static final PowerRendererManager INSTANCE = new PowerRendererManager();

    private final Map<Identifier, PowerRenderer> byName = new HashMap<>();

    protected PowerRendererManager() {
        super(PowerRenderer.CODEC, FileToIdConverter.json("palladium/power_renderers"));
    }

    @Override
    protected void apply(Map<Identifier, PowerRenderer> objects, ResourceManager resourceManager, ProfilerFiller profiler) {
        this.byName.clear();
        this.byName.putAll(objects);
    }

    @Nullable
    public PowerRenderer get(Identifier powerId) {
        return this.byName.get(powerId);
    }
}
