/*
 * Makes sure every model file under the multiversal variant prefix is loaded, so variant item
 * models can fetch them by id at render time. A reload listener lists the matching model files on
 * a background thread and stores their ids in a shared static list. The standalone model INSTANCE
 * then marks each stored id as a dependency when models are resolved.
 */
package net.threetag.palladium.client.model.item;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelDebugName;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;
import net.neoforged.neoforge.client.model.standalone.UnbakedStandaloneModel;
import net.threetag.palladium.Palladium;

public final class MultiversalVariantModels implements UnbakedStandaloneModel<Boolean> {
    public static final Identifier ID = Palladium.id("multiversal_variant_models");
    /**
     * Raw constructor call, so the key's type argument is not checked by the compiler.
     */
    public static final StandaloneModelKey<Boolean> KEY = new StandaloneModelKey(ID::toString);
    public static final MultiversalVariantModels INSTANCE = new MultiversalVariantModels();
    public static final String MODEL_PREFIX = "item/multiversal_variant/";
    private static final FileToIdConverter MODEL_LISTER = FileToIdConverter.json("models");
    /**
     * Volatile because it is written on the background executor and read later on another thread.
     * Each reload replaces the whole list rather than changing it, so readers see either the old
     * list or the new one.
     */
    private static volatile List<Identifier> MODEL_IDS = List.of();
    // Collects the ids of all models under MODEL_PREFIX so they are marked as dependencies
    public static final PreparableReloadListener SCAN_LISTENER = new PreparableReloadListener() {
        public CompletableFuture<Void> reload(SharedState sharedState, Executor backgroundExecutor, PreparationBarrier barrier, Executor gameExecutor) {
            // The scan finishes before barrier.wait, so the ids are stored by the end of the
            // preparation stage of this listener.
            return CompletableFuture.<Void>supplyAsync(() -> {
                List<Identifier> ids = new ArrayList<>();

                for (Identifier file : MODEL_LISTER.listMatchingResources(sharedState.resourceManager()).keySet()) {
                    // Converts a file path to a model id; for example,
                    // ns:models/item/multiversal_variant/foo.json becomes
                    // ns:item/multiversal_variant/foo, which then passes the prefix check.
                    Identifier id = MODEL_LISTER.fileToId(file);
                    if (id.getPath().startsWith(MODEL_PREFIX)) {
                        ids.add(id);
                    }
                }

                MODEL_IDS = ids;
                return null;
            }, backgroundExecutor).thenCompose(barrier::wait);
        }

        public String getName() {
            return ID.toString();
        }
    };

    private MultiversalVariantModels() {
    }

    public void resolveDependencies(ResolvableModel.Resolver resolver) {
        for (Identifier id : MODEL_IDS) {
            resolver.markDependency(id);
        }
    }

    @Override
    public Boolean bake(ModelBaker baker, ModelDebugName debugName) {
        return true;
    }
}
