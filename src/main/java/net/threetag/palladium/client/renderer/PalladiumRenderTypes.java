package net.threetag.palladium.client.renderer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public class PalladiumRenderTypes {

    /**
     * Adds its colour to what lies behind it, e.g. for glows.
     */
    public static RenderType entityAdditive(Identifier texture) {
        return new RenderType("palladium:entity_additive", texture);
    }
}
