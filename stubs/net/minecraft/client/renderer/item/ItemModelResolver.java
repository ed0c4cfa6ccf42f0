// Stand-in for the game's item model resolver: the baked model of each item, from the items folder of the resource
// packs; an item without one shows the missing model.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public class ItemModelResolver {

    private final Map<Identifier, ItemModel> models;
    private final ItemModel missing;

    public ItemModelResolver(Map<Identifier, ItemModel> models, ItemModel missing) {
        this.models = models;
        this.missing = missing;
    }

    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext displayContext, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        var model = this.models.getOrDefault(BuiltInRegistries.ITEM.getKey(stack.getItem()), this.missing);
        model.update(output, stack, this, displayContext, level, owner, seed);
    }
}
