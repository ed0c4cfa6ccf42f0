/*
 * Each serializer gives one layer type its map codec and its documentation. REGISTRY maps ids to
 * serializers, and TYPE_CODEC reads the "type" value that PackRenderLayer.CODEC dispatches on.
 * getDocumentation starts each type's documentation with the shared visibility entry and then lets
 * the subtype add its own entries.
 */
package net.threetag.palladium.client.renderer.entity.layer.pack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.Documented;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.registry.TypeRegistry;

/**
 * Base class for the types of render layer that can be used in pack files.
 */
public abstract class PackRenderLayerSerializer<T extends PackRenderLayer<?>> implements Documented<PackRenderLayer<? extends PackRenderLayer.State>, T> {

    /**
     * Ids registered here are the values accepted in the "type" field.
     */
    public static final TypeRegistry<PackRenderLayerSerializer<?>> REGISTRY = new TypeRegistry<>("render layer");
    public static final Codec<PackRenderLayerSerializer<?>> TYPE_CODEC = REGISTRY.codec();

    public abstract MapCodec<T> codec();

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CodecDocumentationBuilder<PackRenderLayer<? extends PackRenderLayer.State>, T> getDocumentation(HolderLookup.Provider provider) {
        // The raw cast lets the generic layer codec fit the builder's type, and visibility is
        // documented once here for every type.
        CodecDocumentationBuilder<PackRenderLayer<? extends PackRenderLayer.State>, T> builder = new CodecDocumentationBuilder<>(this.codec(), (Codec) PackRenderLayer.CODEC, provider)
                .addOptional("visibility", SettingType.simple("Boolean / {first_person, third_person}"), "Whether the layer shows in each perspective.", true);
        // The subtype's entries follow after the shared one.
        this.addDocumentation(builder, provider);
        return builder;
    }

    public abstract void addDocumentation(CodecDocumentationBuilder<PackRenderLayer<? extends PackRenderLayer.State>, T> builder, HolderLookup.Provider provider);
}
