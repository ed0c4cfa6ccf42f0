/*
 * Reads animation controller JSON files, merges each with its chain of parents, and stores the
 * resolved results for lookup by ID. apply builds a fresh map of merged controllers, reusing any
 * already merged so a parent shared by several children is merged once, then replaces the stored
 * controllers with their resolved forms. A controller is logged and left out when it is missing,
 * in a parent cycle, or has a parent that fails or uses another serializer.
 */
package net.threetag.palladium.client.animation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.addonpack.log.AddonPackLog;

import org.jetbrains.annotations.Nullable;

/**
 * Loads animation controllers from palladium/animation_controllers, applies their parents and resolves their
 * animation shortcuts.
 */
public class PackAnimationControllerManager extends SimpleJsonResourceReloadListener<PackAnimationController> {

    public static final Identifier ID = Palladium.id("animation_controllers");
    public static final PackAnimationControllerManager INSTANCE = new PackAnimationControllerManager();
    private final Map<Identifier, PackAnimationController> controllers = new HashMap<>();

    private PackAnimationControllerManager() {
        super(PackAnimationController.Codecs.SIMPLE_CODEC, FileToIdConverter.json("palladium/animation_controllers"));
    }

    @Override
    protected void apply(Map<Identifier, PackAnimationController> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<Identifier, PackAnimationController> merged = new HashMap<>();
        // Each top-level merge gets a new chain set, used only to detect cycles along one parent
        // path.
        loaded.keySet().forEach(id -> merge(id, loaded, merged, new HashSet<>()));
        this.controllers.clear();
        merged.forEach((id, controller) -> this.controllers.put(id, controller.resolve()));
        AddonPackLog.info("Loaded " + this.controllers.size() + " animation controllers");
    }

    @Nullable
    private static PackAnimationController merge(Identifier id, Map<Identifier, PackAnimationController> loaded, Map<Identifier, PackAnimationController> merged, Set<Identifier> chain) {
        // Already merged, for example as an earlier controller's parent, so that result is reused.
        if (merged.containsKey(id)) {
            return merged.get(id);
        }
        var controller = loaded.get(id);
        // chain.add fails when the ID is already on the current path, meaning a cycle such as A
        // with parent B with parent A.
        if (controller == null || !chain.add(id)) {
            AddonPackLog.error("Animation controller {} is missing or its own parent", id);
            return null;
        }
        var parentId = controller.getProperties().parent();
        if (parentId.isPresent()) {
            var parent = merge(parentId.get(), loaded, merged, chain);
            // Serializers must match because a controller's merge casts the parent to its own
            // class.
            if (parent == null || parent.getSerializer() != controller.getSerializer()) {
                AddonPackLog.error("Animation controller {} can't inherit from {}", id, parentId.get());
                return null;
            }
            // Failures are never put into merged, so a broken parent is tried and logged again for
            // each child that names it.
            controller = controller.merge(parent);
        }
        merged.put(id, controller);
        return controller;
    }

    @Nullable
    public PackAnimationController get(Identifier id) {
        return this.controllers.get(id);
    }
}
