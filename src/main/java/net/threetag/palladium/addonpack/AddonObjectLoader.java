package net.threetag.palladium.addonpack;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.threetag.palladium.addonpack.log.AddonPackLog;

/**
 * A generic addon pack loader for any object registered under a registry key. Files are read from the folder
 * belonging to that registry and skipped if their id is already registered.
 */
public class AddonObjectLoader<T> extends AddonPackLoader<T> {

    private final ResourceKey<Registry<T>> registryKey;

    public AddonObjectLoader(Codec<T> codec, ResourceKey<Registry<T>> key) {
        super(codec, FileToIdConverter.registry(key));
        this.registryKey = key;
    }

    @Override
    protected boolean shouldLoad(Identifier id, Source source) {
        // If the registry key is not among the built-in registries, the duplicate check is skipped
        // and every file is loaded.
        Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(this.registryKey.identifier());
        return registry == null || !AddonPackManager.isAlreadyRegistered(registry, id, source);
    }

    @Override
    protected void apply(Map<Identifier, T> object, Context context) {
        int registered = 0;
        for (Map.Entry<Identifier, T> entry : object.entrySet()) {
            // Only entries the context reports as registered are counted, so the logged number can
            // be lower than the number of parsed files.
            if (context.register(this.registryKey, entry.getKey(), entry.getValue(), this.getSource(entry.getKey()))) {
                registered++;
            }
        }
        AddonPackLog.info("Registered " + registered + " addonpack " + this.registryKey.identifier().getPath());
    }
}
