package net.threetag.palladium.client.renderer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/**
 * Makes a render type for a texture.
 */
@FunctionalInterface
public interface RenderTypeFunction {

    RenderType getRenderType(Identifier texture);
}
