// Stand-in for the game's recipe manager: the recipes of the data packs' recipe folders.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecipeManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");

    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /**
     * Reads every recipe file; a file that doesn't parse is logged and skipped.
     */
    public RecipeManager(ResourceManager manager, HolderLookup.Provider registries) {
        // Loads once here, at construction; the game's manager reloads recipes with each data pack
        // reload.
        var lister = FileToIdConverter.json("recipe");
        var ops = registries.createSerializationContext(JsonOps.INSTANCE);
        lister.listMatchingResources(manager).forEach((file, resource) -> {
            var id = ResourceKey.create(Registries.RECIPE, lister.fileToId(file));
            try (var reader = resource.openAsReader()) {
                Recipe.CODEC.parse(ops, JsonParser.parseReader(reader))
                        .ifSuccess(recipe -> this.recipes.add(new RecipeHolder<>(id, recipe)))
                        .ifError(error -> LOGGER.error("Couldn't parse recipe {}: {}", id.identifier(), error.message()));
            } catch (Exception e) {
                LOGGER.error("Couldn't read recipe {}: {}", id.identifier(), e.getMessage());
            }
        });
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return this.recipes;
    }
}
