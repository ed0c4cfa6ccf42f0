/*
 * Maps ids that pack files can name to functions that build a RenderType for a given texture.
 * CODEC reads such an id and returns the registered function. When the class loads, two entries
 * are registered: vanilla's translucent entity type and the mod's additive type.
 */
package net.threetag.palladium.client.renderer;

import com.mojang.serialization.Codec;

import java.util.Collection;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.registry.TypeRegistry;

import org.jetbrains.annotations.Nullable;

/**
 * The render types that pack files can name.
 */
public class RenderTypeRegistry {

    private static final TypeRegistry<RenderTypeFunction> REGISTRY = new TypeRegistry<>("render");
    public static final Codec<RenderTypeFunction> CODEC = REGISTRY.codec();
    /**
     * Registered in a field initialiser so it can also be kept as a constant; the static block
     * below adds the second entry.
     */
    public static final RenderTypeFunction ENTITY_TRANSLUCENT = register(Identifier.withDefaultNamespace("entity_translucent"), RenderTypes::entityTranslucent);

    static {
        register(Palladium.id("entity_additive"), PalladiumRenderTypes::entityAdditive);
    }

    /**
     * Returns the function itself so that registration can feed a constant.
     */
    private static RenderTypeFunction register(Identifier id, RenderTypeFunction function) {
        REGISTRY.register(id, function);
        return function;
    }

    public static Collection<Identifier> types() {
        return REGISTRY.entries().keySet();
    }

    @Nullable
    public static Identifier getKey(RenderTypeFunction function) {
        return REGISTRY.getKey(function);
    }
}
