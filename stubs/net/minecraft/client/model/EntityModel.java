// Stand-in for the game's entity model.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public abstract class EntityModel<T extends EntityRenderState> extends Model<T> {

    protected EntityModel(ModelPart root) {
        // The game's default render type here is entityCutoutNoCull, not translucent.
        super(root, RenderTypes::entityTranslucent);
    }
}
