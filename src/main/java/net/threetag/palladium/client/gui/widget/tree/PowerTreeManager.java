/*
 * Loads power tree JSON from palladium/power_trees in the resource packs into one shared instance
 * and serves lookups by resource id. Each reload replaces all previously loaded trees, logs every
 * problem validate reports as a warning without rejecting the tree, and logs the resulting count.
 * get returns null for any id that was not loaded.
 */
package net.threetag.palladium.client.gui.widget.tree;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.addonpack.log.AddonPackLog;

import org.jetbrains.annotations.Nullable;

/**
 * Loads the power tree definitions and maps their resource ids to them.
 */
public class PowerTreeManager extends SimpleJsonResourceReloadListener<PowerTree> {

    public static final Identifier ID = Palladium.id("power_trees");
    public static final PowerTreeManager INSTANCE = new PowerTreeManager();

    private final Map<Identifier, PowerTree> byName = new HashMap<>();

    protected PowerTreeManager() {
        super(PowerTree.CODEC, FileToIdConverter.json("palladium/power_trees"));
    }

    @Override
    protected void apply(Map<Identifier, PowerTree> objects, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Clearing first means trees removed from the packs disappear on reload instead of
        // lingering.
        this.byName.clear();
        objects.forEach((id, tree) -> {
            // Validation problems are only logged, so a tree with unknown style names is still
            // stored and usable.
            tree.validate(problem -> AddonPackLog.warning("Power tree {}: {}", id, problem));
            this.byName.put(id, tree);
        });
        AddonPackLog.info("Loaded " + this.byName.size() + " power trees");
    }

    @Nullable
    public PowerTree get(Identifier id) {
        return this.byName.get(id);
    }

}
