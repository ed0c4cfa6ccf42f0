/*
 * Each beam renderer type has one serializer, registered under an id in a shared registry whose
 * codec maps the type id to the serializer. The serializer supplies its renderer's map codec and
 * builds its documentation: getDocumentation creates a builder from that codec and the base codec,
 * then lets the subclass add names, fields and examples.
 */
package net.threetag.palladium.client.beam;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.Documented;
import net.threetag.palladium.registry.TypeRegistry;

/**
 * Base class for the types of beam renderer that can be used in pack files.
 */
public abstract class BeamRendererSerializer<T extends BeamRenderer> implements Documented<BeamRenderer, T> {

    public static final TypeRegistry<BeamRendererSerializer<?>> REGISTRY = new TypeRegistry<>("beam renderer");
    public static final Codec<BeamRendererSerializer<?>> TYPE_CODEC = REGISTRY.codec();

    public abstract MapCodec<T> codec();

    @Override
    public CodecDocumentationBuilder<BeamRenderer, T> getDocumentation(HolderLookup.Provider provider) {
        CodecDocumentationBuilder<BeamRenderer, T> builder = new CodecDocumentationBuilder<>(this.codec(), BeamRenderer.CODEC, provider);
        // The subclass hook fills the builder before it is returned; getDocumentation adds nothing
        // beyond the two codecs.
        this.addDocumentation(builder, provider);
        return builder;
    }

    public abstract void addDocumentation(CodecDocumentationBuilder<BeamRenderer, T> builder, HolderLookup.Provider provider);
}
