// Stand-in for the game's entity render dispatcher: renderers for the player skin models and for zombies.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;

import java.util.Map;

public class EntityRenderDispatcher {

    public final EntityRendererProvider.Context context;
    public final Map<PlayerModelType, AvatarRenderer<Player>> skins = Map.of(PlayerModelType.WIDE, new AvatarRenderer<>("wide/steve"), PlayerModelType.SLIM, new AvatarRenderer<>("slim/alex"));
    /**
     * Only zombies have a renderer here; for any other non-player type submit gets null and
     * throws, where the game has a renderer for every type.
     */
    public final Map<EntityType<?>, LivingEntityRenderer<?, ?, ?>> renderers = Map.of(EntityType.ZOMBIE,
            new LivingEntityRenderer<>(new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(), 64, 64).bakeRoot()), HumanoidRenderState::new, Identifier.withDefaultNamespace("textures/entity/zombie/zombie.png")));

    public EntityRenderDispatcher(EntityRendererProvider.Context context) {
        this.context = context;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(LivingEntity entity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector) {
        LivingEntityRenderer renderer = entity instanceof Player player ? this.skins.get(player.getSkin().model()) : this.renderers.get(entity.getType());
        renderer.submit(renderer.createRenderState(entity, partialTick), poseStack, collector);
    }
}
