// Stand-in for the game's model manager: reads the item definitions of the resource packs, loads the models they
// and the standalone models mark as dependencies (with their parents), and bakes them.
package net.minecraft.client.resources.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;
import net.neoforged.neoforge.client.model.standalone.UnbakedStandaloneModel;
import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ModelManager implements ModelBaker {

    private static final Logger LOGGER = LoggerFactory.getLogger("ModelManager");
    private static final FileToIdConverter MODELS = FileToIdConverter.json("models");
    /**
     * The missing model here has a single face showing the missing texture, where the game's
     * missing model is a cube.
     */
    private static final ResolvedModel MISSING = new ResolvedModel(Map.of(), List.of(ResolvedModel.MISSING_TEXTURE.toString()));

    private final Map<Identifier, ResolvedModel> models = new HashMap<>();
    private final Map<StandaloneModelKey<?>, Object> standaloneModels = new HashMap<>();
    private ItemModelResolver itemModelResolver = new ItemModelResolver(Map.of(), (output, item, resolver, context, level, owner, seed) -> {
    });

    public void reload(ResourceManager resources, Map<StandaloneModelKey<?>, UnbakedStandaloneModel<?>> standalone) {
        var items = FileToIdConverter.json("items");
        var itemModels = new LinkedHashMap<Identifier, ItemModel.Unbaked>();
        items.listMatchingResources(resources).forEach((file, resource) -> {
            try (var reader = resource.openAsReader()) {
                // Only the model field of an item definition is read; the game's item definition
                // codec also reads other fields, such as properties.
                ItemModels.CODEC.fieldOf("model").codec().parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
                        .ifSuccess(model -> itemModels.put(items.fileToId(file), model))
                        .ifError(error -> LOGGER.error("Couldn't parse item model definition {}: {}", file, error.message()));
            } catch (Exception e) {
                LOGGER.error("Couldn't read item model definition {}: {}", file, e.getMessage());
            }
        });

        var dependencies = new LinkedHashSet<Identifier>();
        standalone.values().forEach(model -> model.resolveDependencies(dependencies::add));
        itemModels.values().forEach(model -> model.resolveDependencies(dependencies::add));
        this.models.clear();
        // Only the marked dependencies and their parents are read, so getModel gives the missing
        // model for any other id; the game reads every model file under models.
        dependencies.forEach(id -> this.models.put(id, this.load(resources, id, new ArrayList<>())));

        var missingModel = MISSING.getTopTextureSlots();
        var missing = new CuboidItemModelWrapper(List.of(), MISSING.bakeTopGeometry(missingModel, this, BlockModelRotation.IDENTITY),
                ModelRenderProperties.fromResolvedModel(this, MISSING, missingModel), new Matrix4f());
        var context = new ItemModel.BakingContext(this, missing);
        var baked = new HashMap<Identifier, ItemModel>();
        itemModels.forEach((id, model) -> baked.put(id, model.bake(context, new Matrix4f())));
        this.itemModelResolver = new ItemModelResolver(baked, missing);
        standalone.forEach((key, model) -> this.standaloneModels.put(key, model.bake(this, key.name())));
    }

    /**
     * Reads a model and its parents; a missing or unreadable model is the missing model.
     */
    private ResolvedModel load(ResourceManager resources, Identifier id, List<Identifier> children) {
        var resource = resources.getResource(MODELS.idToFile(id));
        if (resource.isEmpty() || children.contains(id)) {
            LOGGER.warn("Missing model {}", id);
            return MISSING;
        }
        try (var reader = resource.get().openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            var textures = new LinkedHashMap<String, String>();
            var faces = new ArrayList<String>();
            if (json.has("parent")) {
                children.add(id);
                var parent = this.load(resources, Identifier.parse(json.get("parent").getAsString()), children);
                textures.putAll(parent.textures());
                faces.addAll(parent.faces());
            }
            if (json.has("textures")) {
                json.getAsJsonObject("textures").entrySet().forEach(e -> textures.put(e.getKey(), e.getValue().getAsString()));
            }
            // Only each face's texture reference is kept; the element's shape, UVs and rotation,
            // which the game bakes into quads, are dropped.
            if (json.has("elements")) {
                faces.clear();
                json.getAsJsonArray("elements").forEach(element -> element.getAsJsonObject().getAsJsonObject("faces").entrySet()
                        .forEach(face -> faces.add(face.getValue().getAsJsonObject().get("texture").getAsString())));
            }
            return new ResolvedModel(textures, faces);
        } catch (Exception e) {
            LOGGER.error("Couldn't read model {}: {}", id, e.getMessage());
            return MISSING;
        }
    }

    @Override
    public ResolvedModel getModel(Identifier id) {
        return this.models.getOrDefault(id, MISSING);
    }

    public ItemModelResolver getItemModelResolver() {
        return this.itemModelResolver;
    }
}
