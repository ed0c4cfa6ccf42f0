// Stand-in for the game's skull renderer: skull models and their submission.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.object.skull.SkullModelBase;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SkullBlock;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

public class SkullBlockRenderer {

    /**
     * Ignores both arguments and returns a model with no cubes or children; the game bakes the
     * skull layer that matches the type.
     */
    public static SkullModelBase createModel(EntityModelSet modelSet, SkullBlock.Type type) {
        return new SkullModelBase(new ModelPart(List.of(), Map.of()));
    }

    public static RenderType getSkullRenderType(SkullBlock.Type type, @Nullable Identifier texture) {
        return RenderTypes.entityTranslucent(texture != null ? texture : Identifier.withDefaultNamespace("textures/entity/skull/" + type + ".png"));
    }

    public static void submitSkull(float animationPos, PoseStack poseStack, SubmitNodeCollector collector, int light, SkullModelBase model, RenderType renderType, int outlineColor, @Nullable Object crumbling) {
        collector.submitModel(model, animationPos, poseStack, renderType, light, OverlayTexture.NO_OVERLAY, -1, null, outlineColor, crumbling);
    }
}
