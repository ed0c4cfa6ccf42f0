/*
 * Each subclass stands for one kind of pack animation controller. It supplies the MapCodec for its
 * controller type and adds its own entries to the generated documentation. Subclasses are stored
 * in REGISTRY, and TYPE_CODEC comes from that registry. getDocumentation first lists the fields
 * that all types share: parent, animations and the two blend times. Only then does it call
 * addDocumentation, so a subclass describes just its extra fields.
 */
package net.threetag.palladium.client.animation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.Documented;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.registry.TypeRegistry;

/**
 * Base class for the types of animation controller that can be used in
 * pack files.
 */
public abstract class PackAnimationControllerSerializer<T extends PackAnimationController> implements Documented<PackAnimationController, T> {

    public static final TypeRegistry<PackAnimationControllerSerializer<?>> REGISTRY = new TypeRegistry<>("animation controller");

    public static final Codec<PackAnimationControllerSerializer<?>> TYPE_CODEC = REGISTRY.codec();

    public static Map<Identifier, PackAnimationControllerSerializer<?>> getTypes() {
        return REGISTRY.entries();
    }

    /**
     * This codec reads the concrete controller type. getDocumentation also uses it as the base of
     * the documentation builder.
     */
    public abstract MapCodec<T> codec();

    @Override
    public CodecDocumentationBuilder<PackAnimationController, T> getDocumentation(HolderLookup.Provider provider) {
        // Only blend_transition is documented with a default value, which is 5 ticks. The other
        // three shared fields are listed with no default.
        CodecDocumentationBuilder<PackAnimationController, T> builder = new CodecDocumentationBuilder<>(this.codec(), PackAnimationController.Codecs.SIMPLE_CODEC, provider)
                .addOptional("parent", TYPE_IDENTIFIER, "Another animation controller of the same type to inherit from. Own values override the parent's.")
                .addOptional("animations", SettingType.simple("Map<String, Identifier / Identifier[]>"), "Named animation shortcuts, referenced as \"#name\". A list picks a random entry each time.")
                .addOptional("blend_transition", TYPE_TIME, "Ticks to blend when switching animations. 0 switches instantly.", 5)
                .addOptional("first_person_blend_transition", TYPE_TIME, "Ticks to blend when switching animations while a first-person animation is playing. If not set, blend_transition is used.");
        // The subclass hook runs after the shared entries are added, so its entries appear after
        // them.
        this.addDocumentation(builder, provider);
        return builder;
    }

    public abstract void addDocumentation(CodecDocumentationBuilder<PackAnimationController, T> builder, HolderLookup.Provider provider);
}
