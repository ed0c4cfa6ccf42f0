/*
 * Trail renderer types register in REGISTRY by id. TYPE_CODEC turns a trail file's "type" field
 * into a serializer, whose map codec then decodes the rest of the file. The documentation pairs
 * that codec with the dispatching trail codec, and each subclass adds its own entries.
 */
package net.threetag.palladium.client.trail;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.Documented;
import net.threetag.palladium.registry.TypeRegistry;

/**
 * Base class for the types of trail renderer that can be used in pack files.
 */
public abstract class TrailRendererSerializer<T extends TrailRenderer<?>> implements Documented<TrailRenderer<?>, T> {

    public static final TypeRegistry<TrailRendererSerializer<?>> REGISTRY = new TypeRegistry<>("trail renderer");
    public static final Codec<TrailRendererSerializer<?>> TYPE_CODEC = REGISTRY.codec();

    /**
     * Reads the fields that sit beside "type" in a trail file.
     */
    public abstract MapCodec<T> codec();

    @Override
    public CodecDocumentationBuilder<TrailRenderer<?>, T> getDocumentation(HolderLookup.Provider provider) {
        // The builder is made from this type's codec and the dispatching codec before the subclass
        // adds its entries.
        CodecDocumentationBuilder<TrailRenderer<?>, T> builder = new CodecDocumentationBuilder<>(this.codec(), TrailRenderer.CODEC, provider);
        this.addDocumentation(builder, provider);
        return builder;
    }

    public abstract void addDocumentation(CodecDocumentationBuilder<TrailRenderer<?>, T> builder, HolderLookup.Provider provider);
}
