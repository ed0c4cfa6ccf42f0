package net.threetag.palladium.client.model;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/**
 * A model drawn with the poses its parts had when it was submitted, since drawing happens later and the parts may be
 * posed again meanwhile.
 */
public class PoseSnapshotModel extends Model<PoseSnapshotModel.Snap> {

    public PoseSnapshotModel(ModelPart root, Function<Identifier, RenderType> renderType) {
        super(root, renderType);
    }

    public Snap capture() {
        Map<ModelPart, PartPose> poses = new HashMap<>();
        Map<ModelPart, Boolean> visible = new HashMap<>();
        for (ModelPart part : this.allParts()) {
            poses.put(part, part.storePose());
            visible.put(part, part.visible && !part.skipDraw);
        }
        return new Snap(poses, visible);
    }

    @Override
    public void setupAnim(Snap snap) {
        snap.poses().forEach(ModelPart::loadPose);
        snap.visible().forEach((part, visible) -> part.visible = visible);
    }

    public record Snap(Map<ModelPart, PartPose> poses, Map<ModelPart, Boolean> visible) {
    }
}
