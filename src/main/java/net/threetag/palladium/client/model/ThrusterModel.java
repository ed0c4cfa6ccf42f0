package net.threetag.palladium.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * One thruster flame: a 4x6x4 box hanging down from its top.
 */
public class ThrusterModel {

    public final ModelPart thruster;

    public ThrusterModel(ModelPart root) {
        this.thruster = root.getChild("thruster");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("thruster", CubeListBuilder.create().addBox(-2F, 0F, -2F, 4F, 6F, 4F), PartPose.offsetAndRotation(0F, 21F, 0F, 0F, 0F, 0F));
        return LayerDefinition.create(mesh, 16, 16);
    }

    /**
     * Each thruster flickers out of step with the others by its index; propulsion stretches the flame.
     */
    public static Vector3f pulseScale(int index, float age, float propulsion) {
        float pulse = 1F + 0.1F * Mth.sin(age * 0.8F + index * 1.3F);
        return new Vector3f(pulse, pulse * (1F + propulsion), pulse);
    }
}
