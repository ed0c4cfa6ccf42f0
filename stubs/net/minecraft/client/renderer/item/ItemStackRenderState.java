// Stand-in for the game's render state of an item stack: what tells it apart from others, and the layers to draw.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import org.joml.Matrix4fc;

import java.util.ArrayList;
import java.util.List;

public class ItemStackRenderState {

    public final List<Object> modelIdentity = new ArrayList<>();
    public final List<Layer> layers = new ArrayList<>();

    public boolean isEmpty() {
        return this.layers.isEmpty();
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        collector.submitItem(poseStack, this, light, overlay, outlineColor);
    }

    public void appendModelIdentityElement(Object element) {
        this.modelIdentity.add(element);
    }

    public record Layer(List<BakedQuad> quads, List<ItemTintSource> tints, ModelRenderProperties properties, Matrix4fc transform) {
    }
}
