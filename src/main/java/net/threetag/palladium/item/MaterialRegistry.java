/*
 * Maps ids to materials in the order they were registered. register adds entries, and byIdCodec
 * decodes an id into a registered material and encodes a material back into its id, so a material
 * must be registered before files that use it are read.
 */
package net.threetag.palladium.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.Identifier;
import net.threetag.palladium.addonpack.AddonPackLoader;
import net.threetag.palladium.addonpack.log.AddonPackLog;

import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Materials defined by addon packs, usable by their id afterwards.
 */
public class MaterialRegistry<T> {

    private final String name;
    private final Codec<T> directCodec;
    private final Map<Identifier, T> materials = new LinkedHashMap<>();
    private final Codec<T> byIdCodec;

    public MaterialRegistry(String name, Codec<T> directCodec) {
        this.name = name;
        this.directCodec = directCodec;
        // Encoding looks for the entry holding this exact instance (using ==), so an equal but
        // different or unregistered material throws NoSuchElementException instead of returning an
        // error.
        this.byIdCodec = Identifier.CODEC.comapFlatMap(id -> this.materials.containsKey(id) ? DataResult.success(this.materials.get(id))
                : DataResult.error(() -> "Unknown " + this.name + " '" + id + "'"), material -> this.materials.entrySet().stream()
                .filter(e -> e.getValue() == material).findFirst().orElseThrow().getKey());
    }

    public String name() {
        return this.name;
    }

    public Codec<T> directCodec() {
        return this.directCodec;
    }

    public Codec<T> byIdCodec() {
        return this.byIdCodec;
    }

    public boolean register(Identifier id, T material, @Nullable AddonPackLoader.Source source) {
        // The first registration of an id wins. Later ones are logged with their source, which may
        // be null, and get false back.
        if (this.materials.containsKey(id)) {
            AddonPackLog.warning("Skipped {} '{}' from {}, it is already registered", this.name, id, source);
            return false;
        }
        this.materials.put(id, material);
        return true;
    }
}
