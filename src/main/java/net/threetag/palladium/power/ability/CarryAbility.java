/*
 * Lets a server-side player grab a living entity in front of them and hold it through
 * EntityCarryHandler. On the ability's first tick, a player already carrying something releases
 * it. Otherwise the player raycasts forward up to the configured range and starts carrying the
 * closest living entity found. The last tick releases any held entity. Carry offset, throwable
 * flag and throw strength are only stored here and exposed through getters for other code to read.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.entity.EntityCarryHandler;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.holder.FloatValueHolder;
import net.threetag.palladium.power.energybar.EnergyBarUsage;
import net.threetag.palladium.util.PalladiumCodecs;

import org.jetbrains.annotations.Nullable;

public class CarryAbility extends Ability {

    /**
     * Default hold position: 2 units along the third axis, which the documentation text calls
     * forward.
     */
    public static final Vec3 DEFAULT_OFFSET = new Vec3(0, 0, 2);

    /**
     * Only range is required and must be positive. The others fall back to offset (0, 0, 2), not
     * throwable, and strength 1.5.
     */
    public static final MapCodec<CarryAbility> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            PalladiumCodecs.POSITIVE_FLOAT_DYNAMIC.fieldOf("range").forGetter(a -> a.range),
            Vec3.CODEC.optionalFieldOf("carry_offset", DEFAULT_OFFSET).forGetter(a -> a.carryOffset),
            Codec.BOOL.optionalFieldOf("throwable", false).forGetter(a -> a.throwable),
            Codec.DOUBLE.optionalFieldOf("throw_strength", 1.5D).forGetter(a -> a.throwStrength),
            propertiesCodec(), stateCodec(), energyBarUsagesCodec()
    ).apply(instance, CarryAbility::new));

    private final FloatValueHolder range;
    private final Vec3 carryOffset;
    private final boolean throwable;
    private final double throwStrength;

    public CarryAbility(FloatValueHolder range, Vec3 carryOffset, boolean throwable, double throwStrength, AbilityProperties properties, AbilityStateManager stateManager, List<EnergyBarUsage> energyBarUsages) {
        super(properties, stateManager, energyBarUsages);
        this.range = range;
        this.carryOffset = carryOffset;
        this.throwable = throwable;
        this.throwStrength = throwStrength;
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance<?> abilityInstance) {
        // Clients and non-player entities do nothing, since the handler is looked up per
        // ServerPlayer.
        if (entity.level().isClientSide() || !(entity instanceof ServerPlayer player)) return;

        EntityCarryHandler handler = EntityCarryHandler.get(player);

        if (handler.isCarrying()) {
            // Holding something already - a second press just drops it.
            handler.release();
            return;
        }

        // Range is evaluated on each activation against this instance's data context, so a dynamic
        // value can differ between presses.
        LivingEntity target = this.raycastTarget(player, this.range.get(DataContext.forAbility(player, abilityInstance)));

        // A miss leaves the handler idle; nothing is grabbed until the next activation.
        if (target != null) {
            handler.start(target, abilityInstance.getReference());
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance<?> abilityInstance) {
        // Disabling the ability drops any held entity.
        if (entity.level().isClientSide() || !(entity instanceof ServerPlayer player)) return;

        EntityCarryHandler handler = EntityCarryHandler.get(player);

        // The check keeps release from being called when nothing is held, for example after an
        // earlier press already dropped the target.
        if (handler.isCarrying()) {
            handler.release();
        }
    }

    public Vec3 getCarryOffset() {
        return this.carryOffset;
    }

    public boolean isThrowable() {
        return this.throwable;
    }

    public double getThrowStrength() {
        return this.throwStrength;
    }

    @Nullable
    private LivingEntity raycastTarget(ServerPlayer player, float range) {
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = start.add(look.scale(range));
        AABB searchBox = player.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0D);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, start, end, searchBox,
                e -> e instanceof LivingEntity living && living.isAlive() && living != player, (double) range * range);
        // Returns null when nothing was hit within range.
        return hit != null && hit.getEntity() instanceof LivingEntity living ? living : null;
    }

    @Override
    public AbilitySerializer<?> getSerializer() {
        return AbilitySerializers.CARRY.get();
    }

    public static class Serializer extends AbilitySerializer<CarryAbility> {

        @Override
        public MapCodec<CarryAbility> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<Ability, CarryAbility> builder, HolderLookup.Provider provider) {
            builder.setDescription("While enabled, pressing the ability's key grabs the first living entity hit by a forward raycast, holding it until the key is pressed again (drop) or, if throwable, the player right-clicks (throw).")
                    .add("range", TYPE_FLOAT_VALUE, "How far forward the grab raycast reaches.")
                    .addOptional("carry_offset", TYPE_VECTOR3,
                            "Where the carried target is held, relative to the player's eyes, as [side, up, forward]. Forward follows the look direction, up is always straight up and positive side values move the target towards the player's main hand.",
                            "[0, 0, 2]")
                    .addOptional("throwable", TYPE_BOOLEAN, "If true, right-clicking while carrying throws the target instead of requiring the key to drop it. Defaults to false.", false)
                    .addOptional("throw_strength", TYPE_DOUBLE, "Velocity applied to the target when thrown, in the player's look direction. Only relevant if throwable is true. Defaults to 1.5.", 1.5D)
                    .addExampleObject(new CarryAbility(new FloatValueHolder(4F), new Vec3(0.5, 0, 1.5), true, 1.5D, AbilityProperties.BASIC,
                            AbilityStateManager.EMPTY, List.of()));
        }
    }
}
