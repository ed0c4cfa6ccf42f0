/*
 * Reads model layer files on every resource reload and turns them into layer definitions, stored
 * in a map that the static lookups read. For each file, a recursive add builds every part after
 * its parent. It caches built parts so a shared parent is made only once, and it rejects missing
 * parents and cycles. A file with any such error is logged and skipped as a whole, while other
 * files still load. Every layer is created with a 64 by 64 texture size.
 */
package net.threetag.palladium.client.model;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.addonpack.log.AddonPackLog;

import org.jetbrains.annotations.Nullable;

/**
 * Loads entity models from palladium/model_layers as the "main" layer of their id: parts by name, each with an
 * optional parent, a pivot and rotation (degrees), and cubes as [x, y, z, width, height, depth] in pixels.
 */
public class ModelLayerManager extends SimpleJsonResourceReloadListener<ModelLayerManager.Layer> {

    public static final Identifier ID = Palladium.id("model_layers");
    /**
     * Exactly three floats; a list of any other length fails to decode.
     */
    private static final Codec<List<Float>> VECTOR = Codec.FLOAT.listOf(3, 3);
    /**
     * Pivot and rotation default to zero, cubes default to none, and each cube must have exactly
     * six floats.
     */
    private static final Codec<Part> PART = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("parent").forGetter(Part::parent),
            VECTOR.optionalFieldOf("pivot", List.of(0F, 0F, 0F)).forGetter(Part::pivot),
            VECTOR.optionalFieldOf("rotation", List.of(0F, 0F, 0F)).forGetter(Part::rotation),
            Codec.FLOAT.listOf(6, 6).listOf().optionalFieldOf("cubes", List.of()).forGetter(Part::cubes)
    ).apply(instance, Part::new));
    /**
     * The top level of a file is an object whose "parts" field maps part names to parts.
     */
    private static final Codec<Layer> CODEC = Codec.unboundedMap(Codec.STRING, PART).fieldOf("parts").codec().xmap(Layer::new, Layer::parts);
    public static final ModelLayerManager INSTANCE = new ModelLayerManager();
    /**
     * Cleared and refilled on each reload, so lookups always see the most recently loaded set.
     */
    private final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();

    private ModelLayerManager() {
        super(CODEC, FileToIdConverter.json("palladium/model_layers"));
    }

    public static boolean hasLayer(ModelLayerLocation location) {
        return INSTANCE.layers.containsKey(location);
    }

    @Nullable
    public static LayerDefinition getDefinition(ModelLayerLocation location) {
        return INSTANCE.layers.get(location);
    }

    @Override
    protected void apply(Map<Identifier, Layer> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Clearing first drops layers whose files have been removed since the last reload.
        this.layers.clear();
        loaded.forEach((id, layer) -> {
            var mesh = new MeshDefinition();
            Map<String, PartDefinition> built = new HashMap<>();
            try {
                // Each top-level name gets a fresh chain set, while built is shared across the
                // whole file. Parts already made as a parent are therefore returned from the
                // cache.
                layer.parts().keySet().forEach(name -> add(name, layer.parts(), mesh.getRoot(), built, new HashSet<>()));
                // Reached only when every part was added, so a file with even one bad part
                // contributes no layer at all.
                this.layers.put(new ModelLayerLocation(id, "main"), LayerDefinition.create(mesh, 64, 64));
            } catch (IllegalArgumentException e) {
                AddonPackLog.error("Model layer {}: {}", id, e.getMessage());
            }
        });
    }

    /**
     * Adds the part after its parent.
     */
    private static PartDefinition add(String name, Map<String, Part> parts, PartDefinition root, Map<String, PartDefinition> built, Set<String> chain) {
        // A part already built, for example as an earlier part's parent, is reused rather than
        // added twice.
        var done = built.get(name);
        if (done != null) {
            return done;
        }
        var part = parts.get(name);
        // chain holds the names on the current path from the part first requested, so meeting one
        // again means a cycle. For example, if a has parent b and b has parent a, building a adds
        // a, then b, then fails when a comes up a second time.
        if (part == null || !chain.add(name)) {
            throw new IllegalArgumentException("Part " + name + " is missing or its own parent");
        }
        // The parent is built first so the child can be attached to it; parts with no parent hang
        // off the mesh root.
        var parent = part.parent().isPresent() ? add(part.parent().get(), parts, root, built, chain) : root;
        var cubes = CubeListBuilder.create();
        // Each cube is read by index as origin x, y, z followed by width, height and depth.
        part.cubes().forEach(c -> cubes.addBox(c.get(0), c.get(1), c.get(2), c.get(3), c.get(4), c.get(5)));
        // Rotation is given in degrees and converted to radians here; for example, 90 becomes
        // about 1.571.
        var definition = parent.addOrReplaceChild(name, cubes, PartPose.offsetAndRotation(part.pivot().get(0), part.pivot().get(1), part.pivot().get(2),
                part.rotation().get(0) * Mth.DEG_TO_RAD, part.rotation().get(1) * Mth.DEG_TO_RAD, part.rotation().get(2) * Mth.DEG_TO_RAD));
        built.put(name, definition);
        return definition;
    }

    public record Layer(Map<String, Part> parts) {
    }

    record Part(Optional<String> parent, List<Float> pivot, List<Float> rotation, List<List<Float>> cubes) {
    }
}
