// Stand-in for the game's collector of render submissions: records each model and item submitted, with a copy of
// its pose, and the vertices of custom geometry, so a caller can see what was drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import java.util.ArrayList;
import java.util.List;

public class SubmitNodeCollector {

    public final List<Submit> submits = new ArrayList<>();

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, @Nullable RenderType renderType, int light, int overlay, int color, @Nullable TextureAtlasSprite sprite, int outlineColor, @Nullable Object crumblingOverlay) {
        this.submits.add(new Submit(model, state, new Matrix4f(poseStack.last().pose()), renderType, light, overlay, color, outlineColor));
    }

    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay, @Nullable TextureAtlasSprite sprite, int color, @Nullable Object crumblingOverlay) {
        this.submits.add(new Submit(part, part.storePose(), new Matrix4f(poseStack.last().pose()), renderType, light, overlay, color, 0));
    }

    /**
     * Records the vertices the renderer emits; they are the submitted object.
     */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        var pose = new PoseStack.Pose(new Matrix4f(poseStack.last().pose()));
        var vertices = new VertexConsumer();
        renderer.render(pose, vertices);
        this.submits.add(new Submit(vertices, null, pose.pose(), renderType, 0, 0, -1, 0));
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public void submitItem(PoseStack poseStack, ItemStackRenderState item, int light, int overlay, int outlineColor) {
        this.submits.add(new Submit(item, item, new Matrix4f(poseStack.last().pose()), null, light, overlay, -1, outlineColor));
    }

    /**
     * @param submitted the model or item render state
     * @param state     the state the model is drawn with
     */
    public record Submit(Object submitted, Object state, Matrix4f pose, @Nullable RenderType renderType, int light, int overlay, int color, int outlineColor) {
    }
}
