/*
 * Keeps the client's beam configurations by id and reloads them as JSON from palladium/beams. Each
 * reload clears the map, refills it with the built-in configurations, and then lays the loaded
 * files over them. A pack file with the same id therefore replaces a built-in. Lookups go through
 * the one shared instance.
 */
package net.threetag.palladium.client.beam;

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
 * Beam configurations: the built-in ones, and those of palladium/beams, which may replace them.
 */
public class BeamManager extends SimpleJsonResourceReloadListener<BeamConfiguration> {

    public static final Identifier ID = Palladium.id("beams");
    public static final BeamManager INSTANCE = new BeamManager();
    private final Map<Identifier, BeamConfiguration> beams = new HashMap<>();

    private BeamManager() {
        super(BeamConfiguration.CODEC, FileToIdConverter.json("palladium/beams"));
    }

    @Override
    protected void apply(Map<Identifier, BeamConfiguration> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        this.beams.clear();
        // Built-ins go in first so that putAll below overwrites any id a pack also defines. In the
        // reverse order, built-ins would hide pack files.
        PalladiumBeams.bootstrap(this.beams::put);
        this.beams.putAll(loaded);
    }

    @Nullable
    public BeamConfiguration get(Identifier id) {
        // Returns null for an id that is neither built in nor loaded, so callers must check.
        return this.beams.get(id);
    }
}
