// Stand-in for the game's living entity render state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.SkullBlock;
import org.jetbrains.annotations.Nullable;

public class LivingEntityRenderState extends EntityRenderState {

    public float ageInTicks;
    public float bodyRot;
    public float scale = 1F;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    /**
     * Head pitch and head yaw relative to the body, in degrees.
     */
    public float xRot;
    public float yRot;
    public boolean isBaby;
    public final ItemStackRenderState headItem = new ItemStackRenderState();
    public @Nullable SkullBlock.Type wornHeadType;
    public float wornHeadAnimationPos;
    public @Nullable ResolvableProfile wornHeadProfile;
}
