// Stand-in for the game's skull model, posed by its animation position.
package net.minecraft.client.model.object.skull;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public class SkullModelBase extends Model<Float> {

    public SkullModelBase(ModelPart root) {
        super(root, RenderTypes::entityTranslucent);
    }
}
