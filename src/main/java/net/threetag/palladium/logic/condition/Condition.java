/*
 * Base type for conditions, together with their codec. An object's "type" picks a registered
 * serializer; if that decoding fails, a JSON boolean is accepted instead. The static block
 * registers the four built-in types when this class is loaded.
 */
package net.threetag.palladium.logic.condition;

import com.mojang.serialization.Codec;

import java.util.List;

import net.threetag.palladium.Palladium;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.registry.TypeRegistry;

/**
 * A check against a {@link DataContext}. In JSON either an object with a "type", or
 * {@code true}/{@code false} as a shorthand.
 */
public abstract class Condition {

    public static final TypeRegistry<ConditionSerializer<?>> REGISTRY = new TypeRegistry<>("condition");
    /**
     * Example: false decodes to a NotCondition wrapping TrueCondition, whose only entry passes, so
     * the test returns false. Encoding always uses the primary codec, so such a value is written
     * back as a "not" object, not as false.
     */
    public static final Codec<Condition> CODEC = Codec.withAlternative(
            REGISTRY.codec().dispatch("type", Condition::getSerializer, ConditionSerializer::codec),
            Codec.BOOL, value -> value ? TrueCondition.INSTANCE : new NotCondition(List.of(TrueCondition.INSTANCE)));

    static {
        REGISTRY.register(Palladium.id("true"), ConditionSerializers.TRUE);
        REGISTRY.register(Palladium.id("not"), ConditionSerializers.NOT);
        REGISTRY.register(Palladium.id("guard_broken"), ConditionSerializers.GUARD_BROKEN);
        REGISTRY.register(Palladium.id("any_animation_finished"), ConditionSerializers.ANY_ANIMATION_FINISHED);
    }

    public abstract boolean test(DataContext context);

    public abstract ConditionSerializer<?> getSerializer();
}
