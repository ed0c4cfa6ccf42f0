/*
 * Supplies a humanoid-style model interface (hands, legs, head) on top of an arbitrary bone tree,
 * so held items, leg layers and head items can be placed on custom bones. Each limb is located by
 * a bone name, taken from the item-bone settings or from the bone mapping, and turned into a chain
 * of parts by ModelUtil.resolvePath. The chains are resolved lazily on first use and cached in
 * nullable fields. The translate methods then replay each part's transform along the chain onto
 * the caller's PoseStack.
 */
package net.threetag.palladium.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.HumanoidArm;
import net.threetag.palladium.client.renderer.transformation.TransformationRenderer;
import net.threetag.palladium.client.util.ModelUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Bone-driven model for a transformation's custom bone hierarchy. The base {@link Model} is parameterised with
 * {@link Unit} and {@link #setupAnim} does nothing; hand, leg and head transforms follow the configured bones and are
 * applied directly onto the {@code PoseStack}.
 */
public class TransformationModel extends Model<Unit> implements ArmedModel<LivingEntityRenderState>, HeadedModel, LeggedModel {

    /**
     * Default bone names used when no item-bone override or mapping entry exists for a limb.
     */
    public static final String HEAD = "head";

    public static final String RIGHT_ARM = "right_arm";
    public static final String LEFT_ARM = "left_arm";
    public static final String RIGHT_LEG = "right_leg";
    public static final String LEFT_LEG = "left_leg";

    /**
     * Maps a default bone name such as right_leg to the bone name used in this model. Only the leg
     * lookups read it.
     */
    private final Map<String, String> boneMapping;

    /**
     * Per-slot bone names for item placement. The head and arm bone names are read from here.
     */
    private final TransformationRenderer.ItemBones itemLocations;

    /**
     * Resolved eagerly in the constructor, unlike the cached paths below, so getHead always has a
     * part to return.
     */
    private final ModelPart head;

    /**
     * Each path field stays null until its accessor resolves it. After that the cached list is
     * reused, so the bone names are looked up only once per model.
     */
    @Nullable
    private List<ModelPart> rightArmPath;
    @Nullable
    private List<ModelPart> leftArmPath;
    @Nullable
    private List<ModelPart> rightLegPath;
    @Nullable
    private List<ModelPart> leftLegPath;
    @Nullable
    private List<ModelPart> headPath;
    /**
     * Created on first request by getSnapshotModel and then kept for the life of this model.
     */
    @Nullable
    private PoseSnapshotModel snapshotModel;

    public TransformationModel(ModelPart root, Map<String, String> boneMapping, TransformationRenderer.ItemBones itemLocations) {
        super(root, RenderTypes::entityTranslucent);
        this.boneMapping = boneMapping;
        this.itemLocations = itemLocations;
        // Uses the head name from itemLocations and falls back to the root when no part is found.
        this.head = this.resolvePart(this.headBoneName());
    }

    @Override
    public void setupAnim(Unit state) {
    }


    /**
     * The snapshot model is built on the same root part tree and translucent render type as this
     * model, so both share one set of parts.
     */
    public PoseSnapshotModel getSnapshotModel() {
        if (this.snapshotModel == null) {
            this.snapshotModel = new PoseSnapshotModel(this.root, RenderTypes::entityTranslucent);
        }
        return snapshotModel;
    }

    @Override
    public void translateToHand(LivingEntityRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // The root transform is applied first because each path holds only the parts below the
        // root, applied from the top of the tree down to the limb bone.
        this.root().translateAndRotate(poseStack);
        for (ModelPart part : arm == HumanoidArm.RIGHT ? this.rightArmPath() : this.leftArmPath()) {
            part.translateAndRotate(poseStack);
        }
    }

    @Override
    public ModelPart getLeg(HumanoidArm leg) {
        // Reads the cached fields directly, so this returns null until translateToLeg has resolved
        // that leg's path. An empty path means the bone was not found, so the root is returned.
        List<ModelPart> parts = leg == HumanoidArm.LEFT ? this.leftLegPath : this.rightLegPath;
        // For example, a resolved path [body, arm, leg] yields leg, and a resolved empty list
        // yields the root.
        return parts != null ? (parts.isEmpty() ? this.root() : parts.getLast()) : null;
    }

    @Override
    public void translateToLeg(LivingEntityRenderState state, HumanoidArm leg, PoseStack poseStack) {
        this.root().translateAndRotate(poseStack);
        for (ModelPart part : leg == HumanoidArm.RIGHT ? this.rightLegPath() : this.leftLegPath()) {
            part.translateAndRotate(poseStack);
        }
    }

    public ModelPart getHead() {
        return head;
    }

    /**
     * Applies only the head path's parts; unlike the hand and leg methods, the root transform is
     * not pushed here.
     */
    public void translateToHead(PoseStack poseStack) {
        for (ModelPart part : this.headPath()) {
            part.translateAndRotate(poseStack);
        }
    }

    private String headBoneName() {
        return this.itemLocations.head();
    }

    /**
     * Resolved bone name to use for hand-item rendering. Prefers the configured
     * {@link TransformationRenderer.ItemBones} override; falls back to {@code right_arm} / {@code left_arm} when not
     * configured.
     */
    public String armBoneName(HumanoidArm arm) {
        String mapped = this.itemLocations != null ? arm == HumanoidArm.RIGHT ? this.itemLocations.rightArm() : this.itemLocations.leftArm() : null;
        if (mapped != null) return mapped;
        return arm == HumanoidArm.RIGHT ? RIGHT_ARM : LEFT_ARM;
    }

    /**
     * Looks up the default leg name in boneMapping. For example, a mapping {"right_leg" ->
     * "r_leg"} gives "r_leg" for the right leg, and with no entry the result is "right_leg"
     * itself.
     */
    private String legBoneName(HumanoidArm leg) {
        String vanilla = leg == HumanoidArm.RIGHT ? RIGHT_LEG : LEFT_LEG;
        return this.boneMapping.getOrDefault(vanilla, vanilla);
    }

    private List<ModelPart> rightArmPath() {
        if (this.rightArmPath == null) this.rightArmPath = ModelUtil.resolvePath(this, this.armBoneName(HumanoidArm.RIGHT));
        return this.rightArmPath;
    }

    private List<ModelPart> leftArmPath() {
        if (this.leftArmPath == null) this.leftArmPath = ModelUtil.resolvePath(this, this.armBoneName(HumanoidArm.LEFT));
        return this.leftArmPath;
    }

    private List<ModelPart> rightLegPath() {
        if (this.rightLegPath == null) this.rightLegPath = ModelUtil.resolvePath(this, this.legBoneName(HumanoidArm.RIGHT));
        return this.rightLegPath;
    }

    private List<ModelPart> leftLegPath() {
        if (this.leftLegPath == null) this.leftLegPath = ModelUtil.resolvePath(this, this.legBoneName(HumanoidArm.LEFT));
        return this.leftLegPath;
    }

    private List<ModelPart> headPath() {
        if (this.headPath == null) this.headPath = ModelUtil.resolvePath(this, this.headBoneName());
        return this.headPath;
    }

    /**
     * Returns the last part of the path, which is the bone itself, or the root when the path is
     * empty.
     */
    private ModelPart resolvePart(String boneName) {
        List<ModelPart> path = ModelUtil.resolvePath(this, boneName);
        return path.isEmpty() ? this.root() : path.getLast();
    }
}
