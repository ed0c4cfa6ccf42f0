/*
 * Singleton condition that passes when the context's animation-finished flag is set. Only
 * DataContext.forAnimation sets that flag, so the condition fails in every other kind of context.
 * It decodes from an object that carries nothing but its type.
 */
package net.threetag.palladium.logic.condition;

import com.mojang.serialization.MapCodec;

import net.threetag.palladium.logic.context.DataContext;

/**
 * Whether the animation that an animation controller's state plays has finished.
 */
public class AnyAnimationFinishedCondition extends Condition {

    public static final AnyAnimationFinishedCondition INSTANCE = new AnyAnimationFinishedCondition();
    public static final MapCodec<AnyAnimationFinishedCondition> CODEC = MapCodec.unit(INSTANCE);

    /**
     * The constructor is private, so INSTANCE is the only instance and the unit codec always
     * decodes to it.
     */
    private AnyAnimationFinishedCondition() {
    }

    @Override
    public boolean test(DataContext context) {
        return context.isAnimationFinished();
    }

    @Override
    public ConditionSerializer<?> getSerializer() {
        return ConditionSerializers.ANY_ANIMATION_FINISHED;
    }

    public static class Serializer extends ConditionSerializer<AnyAnimationFinishedCondition> {

        @Override
        public MapCodec<AnyAnimationFinishedCondition> codec() {
            return CODEC;
        }
    }
}
