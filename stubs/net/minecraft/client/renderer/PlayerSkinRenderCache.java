// Stand-in for the game's cache of player skins, by profile.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ResolvableProfile;

public class PlayerSkinRenderCache {

    public RenderInfo getOrDefault(ResolvableProfile profile) {
        // Only derives an id from the name; nothing is fetched or cached.
        return new RenderInfo(RenderTypes.entityTranslucent(Identifier.withDefaultNamespace("skins/" + profile.name().toLowerCase())));
    }

    public record RenderInfo(RenderType renderType) {
    }
}
