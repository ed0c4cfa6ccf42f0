/*
 * Lets a player hold a living entity in front of them. It stores only the carried entity's UUID
 * and the ability reference that started the carry, and it resolves both again whenever they are
 * needed. start records the target and freezes a mob's AI, keeping its previous NoAi flag in an
 * attachment. On the server, tick moves the entity to an offset from the player's eyes and
 * releases it once the ability or the entity can't be resolved; release and throwCarried clear the
 * state and put the flag back. Event handlers turn right-clicks into throws, release on logout or
 * dimension change, and restore the flag on mobs that join a level with no carrier.
 */
package net.threetag.palladium.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.threetag.palladium.attachment.PalladiumAttachments;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;
import net.threetag.palladium.network.ThrowCarriedPacket;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.power.ability.CarryAbility;

import org.jetbrains.annotations.Nullable;

/**
 * Allows players to carry living entities.
 */
@EventBusSubscriber(modid = "palladium")
public class EntityCarryHandler extends PalladiumEntityData<Player, EntityCarryHandler> {

    public static final Codec<EntityCarryHandler> CODEC = MapCodec.unit(EntityCarryHandler::new).codec();

    /**
     * Null means not carrying. This is the only synced field, so isCarrying also works on the
     * client, which onRightClickEmpty depends on.
     */
    @Nullable
    private UUID carried;
    /**
     * Not synced, so on a client getSource always returns null.
     */
    @Nullable
    private AbilityReference source;

    public boolean isCarrying() {
        return this.carried != null;
    }

    @Nullable
    public UUID getCarried() {
        return this.carried;
    }

    public void start(LivingEntity carried, AbilityReference source) {
        this.carried = carried.getUUID();
        this.source = source;

        if (carried instanceof Mob mob) {
            // Only the first start stores the flag, so starting again on an already frozen mob
            // doesn't record true as its original state.
            if (!mob.hasData(PalladiumAttachments.CARRY_PREVIOUS_NO_AI)) {
                mob.setData(PalladiumAttachments.CARRY_PREVIOUS_NO_AI, mob.isNoAi());
            }
            mob.setNoAi(true);
        }

        carried.setDeltaMovement(Vec3.ZERO);
        // hurtMarked makes the server send the zeroed velocity to clients.
        carried.hurtMarked = true;
        this.markForSync();
    }

    /**
     * Lets go of the carried entity without throwing it.
     */
    public void release() {
        // On a client there is no server level, so getTarget returns null: the state is cleared
        // but no mob flag is restored.
        this.release(this.getEntity().level() instanceof ServerLevel level ? level : null);
    }

    private void release(@Nullable ServerLevel level) {
        LivingEntity carried = this.getTarget(level);
        // The target must be resolved before clear, because clear removes the UUID that getTarget
        // needs.
        this.clear();

        if (carried instanceof Mob mob) {
            restoreNoAi(mob);
        }
    }

    /**
     * Throws the carried entity in the direction the player is looking at.
     *
     * @return {@code true} if an entity was thrown
     */
    public boolean throwCarried() {
        Player player = this.getEntity();
        CarryAbility carry = this.getSource();
        LivingEntity carried = this.getTarget(player.level() instanceof ServerLevel level ? level : null);

        // Returns false with the state unchanged when nothing is carried, the ability no longer
        // resolves or isn't throwable, or the code runs on a client where getTarget is null.
        if (carry == null || !carry.isThrowable() || carried == null) {
            return false;
        }

        if (carried instanceof Mob mob) {
            restoreNoAi(mob);
        }

        // getLookAngle is a unit vector, so a throw strength of 2 gives a speed of 2 blocks per
        // tick along the view direction.
        carried.setDeltaMovement(player.getLookAngle().scale(carry.getThrowStrength()));
        carried.hurtMarked = true;
        this.clear();
        return true;
    }

    @Override
    public void tick() {
        Player player = this.getEntity();

        if (this.carried == null || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        CarryAbility carry = this.getSource();
        LivingEntity carried = this.getTarget(level);

        if (carry == null || carried == null) {
            this.release(level);
            return;
        }

        Vec3 offset = carry.getCarryOffset();
        float yRotRad = player.getYRot() * Mth.DEG_TO_RAD;
        double x = player.getMainArm() == HumanoidArm.LEFT ? -offset.x : offset.x;
        // Eye position, plus offset.z along the look vector, plus offset.y upward, plus a sideways
        // shift of x across the yaw. Example: at yaw 0, cos is 1 and sin is 0, so the shift is
        // (-x, 0, 0). x is mirrored for a left main arm.
        Vec3 target = player.getEyePosition().add(player.getLookAngle().scale(offset.z)).add(-Mth.cos(yRotRad) * x, offset.y, -Mth.sin(yRotRad) * x);

        // Subtracts half the bounding-box height so the entity's middle sits at the point; an
        // entity 1.8 tall gets its feet 0.9 lower.
        carried.setPos(target.x, target.y - carried.getBbHeight() / 2.0D, target.z);
        // Velocity is zeroed every tick so that motion between repositionings doesn't carry it
        // away.
        carried.setDeltaMovement(Vec3.ZERO);
        carried.setYRot(player.getYRot());
        carried.setYHeadRot(player.getYRot());
        carried.hurtMarked = true;
    }

    private void clear() {
        // The guard makes markForSync fire only on a real change, so repeated clears do nothing.
        if (this.carried != null) {
            this.carried = null;
            this.source = null;
            this.markForSync();
        }
    }

    @Nullable
    private CarryAbility getSource() {
        // Resolved on each call, so if the reference stops yielding a CarryAbility, the next tick
        // releases the carried entity.
        AbilityInstance<?> instance = this.source != null ? this.source.getInstance(this.getEntity()) : null;
        return instance != null && instance.getAbility() instanceof CarryAbility carry ? carry : null;
    }

    @Nullable
    private LivingEntity getTarget(@Nullable ServerLevel level) {
        if (this.carried == null || level == null) {
            return null;
        }

        // An entity that isn't found in this level, isn't living, or is dead counts as absent.
        return level.getEntity(this.carried) instanceof LivingEntity living && living.isAlive() ? living : null;
    }

    private static void restoreNoAi(Mob mob) {
        // removeData returns the stored flag and deletes it, so onMobJoin no longer treats the mob
        // as carried.
        Boolean previous = mob.removeData(PalladiumAttachments.CARRY_PREVIOUS_NO_AI);

        if (previous != null) {
            mob.setNoAi(previous);
        }
    }

    @Override
    public void writeSync(RegistryFriendlyByteBuf buffer, boolean initial, boolean self) {
        // A presence flag goes before the UUID, matching readNullable in readSync.
        buffer.writeNullable(this.carried, UUIDUtil.STREAM_CODEC);
    }

    @Override
    public void readSync(RegistryFriendlyByteBuf buffer, boolean initial) {
        this.carried = buffer.readNullable(UUIDUtil.STREAM_CODEC);
    }

    @Override
    public boolean copyOnDeath() {
        return false;
    }

    @Override
    public Codec<EntityCarryHandler> codec() {
        return CODEC;
    }

    public static EntityCarryHandler get(Player player) {
        return PalladiumEntityData.get(player, PalladiumEntityDataTypes.CARRY.get());
    }

    // events

    private static boolean throwCarried(Player player) {
        // Always false on a client, so these events are cancelled only on the server.
        return !player.level().isClientSide() && get(player).throwCarried();
    }

    /**
     * Once a throw happens, the click is cancelled so it doesn't also use the block, item or
     * entity.
     */
    @SubscribeEvent
    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        if (throwCarried(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        if (throwCarried(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    /**
     * A click at nothing only happens on the client, which tells the server to throw.
     */
    @SubscribeEvent
    static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty e) {
        if (get(e.getEntity()).isCarrying()) {
            PacketDistributor.sendToServer(new ThrowCarriedPacket());
        }
    }

    @SubscribeEvent
    static void onEntityInteract(PlayerInteractEvent.EntityInteract e) {
        if (throwCarried(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific e) {
        if (throwCarried(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        EntityCarryHandler handler = get(e.getEntity());

        if (handler.isCarrying()) {
            handler.release();
        }
    }

    @SubscribeEvent
    static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        EntityCarryHandler handler = get(e.getEntity());

        // The player is already in the new level here, so release gets the level given by getFrom,
        // where the carried entity stayed, so its flag can be restored there.
        if (handler.isCarrying() && e.getEntity().level() instanceof ServerLevel level) {
            handler.release(level.getServer().getLevel(e.getFrom()));
        }
    }

    @SubscribeEvent
    static void onMobJoin(EntityJoinLevelEvent e) {
        // Only server-side mobs that still hold a saved NoAi flag need checking.
        if (e.getLevel().isClientSide() || !(e.getEntity() instanceof Mob mob) || !mob.hasData(PalladiumAttachments.CARRY_PREVIOUS_NO_AI)) {
            return;
        }

        // reload safety: if the entity isn't carried by anyone, restore its previous NoAi state
        for (Player player : e.getLevel().players()) {
            // Only players in the level the mob is joining are checked.
            if (mob.getUUID().equals(get(player).getCarried())) {
                return;
            }
        }

        restoreNoAi(mob);
    }
}
