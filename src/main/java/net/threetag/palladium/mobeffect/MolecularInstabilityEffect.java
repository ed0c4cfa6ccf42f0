package net.threetag.palladium.mobeffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.threetag.palladium.entity.sizechange.EntitySizeChangeHandler;
import net.threetag.palladium.entity.sizechange.SizeChangeType;

/**
 * The instability of an entity whose size is being changed: it lasts while the change is under way. Creative and
 * spectator players are protected from it.
 */
public class MolecularInstabilityEffect extends MobEffect {

    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "palladium");

    public static final DeferredHolder<MobEffect, MobEffect> MOLECULAR_INSTABILITY = MOB_EFFECTS.register("molecular_instability", () -> new MolecularInstabilityEffect(MobEffectCategory.HARMFUL));

    public MolecularInstabilityEffect(MobEffectCategory category) {
        super(category);
    }

    /**
     * Gives the effect for the type's duration when the entity changes away from normal size without protection.
     */
    public static void applyIfUnprotected(LivingEntity entity, Holder<SizeChangeType> type, float size) {
        if (size != 1F && !isProtected(entity) && !entity.hasEffect(MOLECULAR_INSTABILITY.getDelegate())) {
            entity.addEffect(new MobEffectInstance(MOLECULAR_INSTABILITY.getDelegate(), Math.max(type.value().duration(), 1), 0));
        }
    }

    /**
     * Keeps the effect on while a size transition is still running.
     */
    public static void tick(LivingEntity entity, EntitySizeChangeHandler handler) {
        var effect = entity.getEffect(MOLECULAR_INSTABILITY.getDelegate());
        if (effect != null && effect.getDuration() <= 1 && handler.isTransitioning()) {
            entity.addEffect(new MobEffectInstance(MOLECULAR_INSTABILITY.getDelegate(), 2, effect.getAmplifier()));
        }
    }

    private static boolean isProtected(LivingEntity entity) {
        return entity instanceof Player player && (player.isCreative() || player.isSpectator());
    }
}
