/*
 * Singleton condition that passes for every context. It decodes from an object with just its type,
 * and Condition.CODEC also maps a JSON true to INSTANCE. The private constructor keeps INSTANCE
 * the only instance.
 */
package net.threetag.palladium.logic.condition;

import com.mojang.serialization.MapCodec;

import net.threetag.palladium.logic.context.DataContext;

public class TrueCondition extends Condition {

    public static final TrueCondition INSTANCE = new TrueCondition();
    public static final MapCodec<TrueCondition> CODEC = MapCodec.unit(INSTANCE);

    private TrueCondition() {
    }

    @Override
    public boolean test(DataContext context) {
        return true;
    }

    @Override
    public ConditionSerializer<?> getSerializer() {
        return ConditionSerializers.TRUE;
    }

    public static class Serializer extends ConditionSerializer<TrueCondition> {

        @Override
        public MapCodec<TrueCondition> codec() {
            return CODEC;
        }
    }
}
