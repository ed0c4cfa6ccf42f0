/*
 * Keeps the UI layouts by id and refreshes them as a resource reload listener reading JSON files.
 * On each reload, apply clears the map and refills it with only the files just decoded, so layouts
 * removed from packs disappear. There are no built-in entries.
 */
package net.threetag.palladium.client.gui.ui.layout;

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
 * Loads the UI layouts of the resource packs, from {@code palladium/ui_layouts}.
 */
public class UiLayoutManager extends SimpleJsonResourceReloadListener<UiLayout> {

    public static final Identifier ID = Palladium.id("ui_layouts");
    public static final UiLayoutManager INSTANCE = new UiLayoutManager();

    private final Map<Identifier, UiLayout> byName = new HashMap<>();

    protected UiLayoutManager() {
        super(UiLayout.CODEC, FileToIdConverter.json("palladium/ui_layouts"));
    }

    @Override
    protected void apply(Map<Identifier, UiLayout> objects, ResourceManager resourceManager, ProfilerFiller profiler) {
        this.byName.clear();
        this.byName.putAll(objects);
    }

    @Nullable
    public UiLayout get(Identifier id) {
        // Returns null for an unknown id, and for every id before the first reload.
        return this.byName.get(id);
    }
}
