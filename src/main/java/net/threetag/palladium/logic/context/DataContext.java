package net.threetag.palladium.logic.context;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.ability.AbilityInstance;

import org.jetbrains.annotations.Nullable;

/**
 * What values, conditions and actions are evaluated against: an entity and, if known, the
 * ability and power involved.
 */
public final class DataContext {

    @Nullable
    private final Entity entity;
    @Nullable
    private final LivingEntity sourceEntity;
    @Nullable
    private final AbilityInstance<?> ability;
    @Nullable
    private final PowerInstance power;
    private boolean animationFinished;

    private DataContext(@Nullable Entity entity, @Nullable LivingEntity sourceEntity, @Nullable AbilityInstance<?> ability, @Nullable PowerInstance power) {
        this.entity = entity;
        this.sourceEntity = sourceEntity;
        this.ability = ability;
        this.power = power;
    }

    public static DataContext forEntity(@Nullable Entity entity) {
        return new DataContext(entity, entity instanceof LivingEntity living ? living : null, null, null);
    }

    public static DataContext forAbility(LivingEntity entity, @Nullable AbilityInstance<?> ability) {
        return new DataContext(entity, entity, ability, ability != null ? ability.getPowerInstance() : null);
    }

    public static DataContext forPower(LivingEntity entity, @Nullable PowerInstance power) {
        return new DataContext(entity, entity, null, power);
    }

    /**
     * A context for a player's animation controller, knowing whether the animation it plays has finished.
     */
    public static DataContext forAnimation(Entity entity, boolean animationFinished) {
        var context = forEntity(entity);
        context.animationFinished = animationFinished;
        return context;
    }

    /**
     * A context for an entity affected by another entity's ability, e.g. the target of an attack.
     * The ability and power stay those of the source.
     */
    public static DataContext forAffected(LivingEntity affected, LivingEntity source, @Nullable AbilityInstance<?> ability) {
        return new DataContext(affected, source, ability, ability != null ? ability.getPowerInstance() : null);
    }

    @Nullable
    public Entity getEntity() {
        return this.entity;
    }

    @Nullable
    public LivingEntity getLivingEntity() {
        return this.entity instanceof LivingEntity living ? living : null;
    }

    /**
     * The entity the ability or power belongs to. This is the context's own entity, except in
     * contexts made with {@link #forAffected}.
     */
    @Nullable
    public LivingEntity getSourceEntity() {
        return this.sourceEntity;
    }

    @Nullable
    public AbilityInstance<?> getAbility() {
        return this.ability;
    }

    public boolean isAnimationFinished() {
        return this.animationFinished;
    }
}
