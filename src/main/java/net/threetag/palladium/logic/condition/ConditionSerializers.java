package net.threetag.palladium.logic.condition;

/**
 * The built-in condition types, registered by {@link Condition}. These instances are what each
 * condition's getSerializer returns.
 */
public class ConditionSerializers {

    public static final ConditionSerializer<TrueCondition> TRUE = new TrueCondition.Serializer();
    public static final ConditionSerializer<NotCondition> NOT = new NotCondition.Serializer();
    public static final ConditionSerializer<GuardBrokenCondition> GUARD_BROKEN = new GuardBrokenCondition.Serializer();
    public static final ConditionSerializer<AnyAnimationFinishedCondition> ANY_ANIMATION_FINISHED = new AnyAnimationFinishedCondition.Serializer();
}
