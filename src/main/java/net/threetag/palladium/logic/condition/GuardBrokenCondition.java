/*
 * Singleton condition that asks GuardAbility whether the context's ability is locked out after its
 * guard broke. Contexts without an ability fail. It decodes from an object carrying only its type.
 */
package net.threetag.palladium.logic.condition;

import com.mojang.serialization.MapCodec;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.ability.GuardAbility;

/**
 * Whether the guard ability being checked is locked out after its guard broke.
 */
public class GuardBrokenCondition extends Condition {

    public static final GuardBrokenCondition INSTANCE = new GuardBrokenCondition();
    public static final MapCodec<GuardBrokenCondition> CODEC = MapCodec.unit(INSTANCE);

    private GuardBrokenCondition() {
    }

    @Override
    public boolean test(DataContext context) {
        // The null check comes first, so isLockedFromBreak is never called with a null ability.
        return context.getAbility() != null && GuardAbility.isLockedFromBreak(context.getAbility());
    }

    @Override
    public ConditionSerializer<?> getSerializer() {
        return ConditionSerializers.GUARD_BROKEN;
    }

    public static class Serializer extends ConditionSerializer<GuardBrokenCondition> {

        @Override
        public MapCodec<GuardBrokenCondition> codec() {
            return CODEC;
        }
    }
}
