/*
 * Loads JSON files from a given directory, decodes each with the material registry's direct codec,
 * registers the results in that registry together with their source file, then logs how many were
 * accepted.
 */
package net.threetag.palladium.addonpack;

import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.threetag.palladium.addonpack.log.AddonPackLog;
import net.threetag.palladium.item.MaterialRegistry;

public class MaterialLoader<T> extends AddonPackLoader<T> {

    private final MaterialRegistry<T> registry;

    public MaterialLoader(MaterialRegistry<T> registry, String directory) {
        super(registry.directCodec(), FileToIdConverter.json(directory));
        this.registry = registry;
    }

    @Override
    protected void apply(Map<Identifier, T> object, Context context) {
        int registered = 0;
        // Only entries the registry accepts are counted; rejected ones are not logged here.
        for (Map.Entry<Identifier, T> entry : object.entrySet()) {
            if (this.registry.register(entry.getKey(), entry.getValue(), this.getSource(entry.getKey()))) {
                registered++;
            }
        }
        // Appends "s" to the registry name for the plural, e.g. a registry named "tier" logs
        // "addonpack tiers".
        AddonPackLog.info("Registered " + registered + " addonpack " + this.registry.name() + "s");
    }
}
