// Stand-in for the game's model: a part tree posed from a render state.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.threetag.palladium.client.model.HiddenModelParts;
import net.threetag.palladium.client.model.ModelExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public abstract class Model<S> implements ModelExtension {

    protected final ModelPart root;
    protected final Function<Identifier, RenderType> renderType;
    private final List<ModelPart> allParts;
    private final List<ModelPart> hiddenParts = new ArrayList<>();

    public Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
        this.allParts = root.getAllParts().toList();
    }

    public final RenderType renderType(Identifier texture) {
        return this.renderType.apply(texture);
    }

    public final ModelPart root() {
        return this.root;
    }

    public final List<ModelPart> allParts() {
        return this.allParts;
    }

    public void setupAnim(S state) {
        this.allParts.forEach(ModelPart::resetPose);
    }

    @Override
    public void palladium$hideParts(HiddenModelParts parts, Map<String, String> boneMapping) {
        this.hiddenParts.addAll(parts.hide(this, boneMapping)); // mod hook
    }

    @Override
    public void palladium$restoreHiddenParts() {
        this.hiddenParts.forEach(part -> part.visible = true);
        this.hiddenParts.clear();
    }
}
