/*
 * Decodes "condition" as one condition or a list, and passes as soon as any entry fails. It
 * therefore fails only when every entry passes. Example: with entries [true, false], the second
 * entry fails, so the test returns true.
 */
package net.threetag.palladium.logic.condition;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.logic.context.DataContext;

/**
 * Passes unless all of its conditions pass, so a single condition is simply inverted.
 */
public class NotCondition extends Condition {

    public static final MapCodec<NotCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ExtraCodecs.compactListCodec(Condition.CODEC).fieldOf("condition").forGetter(c -> c.conditions)
    ).apply(instance, NotCondition::new));

    private final List<Condition> conditions;

    public NotCondition(List<Condition> conditions) {
        this.conditions = conditions;
    }

    @Override
    public boolean test(DataContext context) {
        for (Condition condition : this.conditions) {
            if (!condition.test(context)) {
                // Stops at the first failing entry; later entries are not tested.
                return true;
            }
        }

        // Reached only when every entry passed, which includes an empty list, so a NotCondition
        // with no conditions fails.
        return false;
    }

    @Override
    public ConditionSerializer<?> getSerializer() {
        return ConditionSerializers.NOT;
    }

    public static class Serializer extends ConditionSerializer<NotCondition> {

        @Override
        public MapCodec<NotCondition> codec() {
            return CODEC;
        }
    }
}
