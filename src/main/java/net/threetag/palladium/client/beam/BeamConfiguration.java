package net.threetag.palladium.client.beam;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.util.ModelUtil;
import net.threetag.palladium.client.util.PerspectiveAwareConditions;
import net.threetag.palladium.logic.context.DataContext;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The beams drawn together towards one target, e.g. from a grapple hook's owner to the hook.
 */
public record BeamConfiguration(List<Beam> beams) {

    public static final Codec<BeamConfiguration> CODEC = Beam.CODEC.listOf().xmap(BeamConfiguration::new, BeamConfiguration::beams);

    /**
     * @param modelPose the pose of the entity's model, whose parts the beams start at
     * @param poseStack posed at the entity, where the target is given
     */
    public void submit(DataContext context, EntityModel<?> model, Matrix4f modelPose, Vec3 target, PoseStack poseStack, SubmitNodeCollector collector, LivingEntityRenderState state) {
        var perspective = PerspectiveAwareConditions.Perspective.THIRD_PERSON;
        for (Beam beam : this.beams) {
            if (!beam.visibility().get(perspective)) {
                continue;
            }
            PoseStack anchor = new PoseStack();
            anchor.last().pose().set(modelPose);
            ModelUtil.translateRotateFullPath(model, beam.anchor(), anchor);
            Vector3f offset = beam.offset().get(perspective);
            anchor.translate(offset.x, offset.y, offset.z);
            Vector3f o = new Matrix4f(poseStack.last().pose()).invert().mul(anchor.last().pose()).transformPosition(new Vector3f());
            Vec3 origin = new Vec3(o.x, o.y, o.z);
            beam.renderer().submit(context, origin, target, new Vec2(1F, 1F), 1F, 1F, poseStack, collector, state.lightCoords, (int) state.ageInTicks, state.partialTick);
            beam.extraRenderers().forEach(renderer -> renderer.submit(context, origin, target, new Vec2(1F, 1F), 1F, 1F, poseStack, collector, state.lightCoords, (int) state.ageInTicks, state.partialTick));
        }
    }

    /**
     * A configuration to draw this frame, towards a target relative to the entity.
     */
    public record Drawn(BeamConfiguration configuration, DataContext context, Vec3 target) {
    }
}
