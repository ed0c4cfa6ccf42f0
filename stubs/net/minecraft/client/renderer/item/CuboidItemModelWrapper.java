// Stand-in for the game's item model made of baked quads: adds them as a layer of the render state.
package net.minecraft.client.renderer.item;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4fc;

import java.util.List;

public class CuboidItemModelWrapper implements ItemModel {

    private final List<ItemTintSource> tints;
    private final QuadCollection quads;
    private final ModelRenderProperties properties;
    private final Matrix4fc transform;

    public CuboidItemModelWrapper(List<ItemTintSource> tints, QuadCollection quads, ModelRenderProperties properties, Matrix4fc transform) {
        this.tints = tints;
        this.quads = quads;
        this.properties = properties;
        this.transform = transform;
    }

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext displayContext, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        output.appendModelIdentityElement(this);
        // The tint sources are stored as they are, where the game computes a colour from each
        // source for this stack; level, owner and seed go unused here.
        output.layers.add(new ItemStackRenderState.Layer(this.quads.getAll(), this.tints, this.properties, this.transform));
    }
}
