package net.threetag.palladium.item.multiverse;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.logic.condition.Condition;
import net.threetag.palladium.logic.condition.TrueCondition;
import net.threetag.palladium.logic.context.DataContext;

// Adjusts a universe weight. `add N` shifts the weight by a fixed integer; `multiply M` scales it
// by a non-negative factor. The operation is chosen by which JSON key is present ("add" /
// "multiply"). A modifier only applies when its `conditions` pass against the given DataContext.
public record UniverseWeightModifier(Operation operation, float amount, Condition conditions) {

    public static final Codec<UniverseWeightModifier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.mapEither(
                    Codec.INT.fieldOf("add"),
                    ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("multiply")
            ).forGetter(UniverseWeightModifier::toEither),
            Condition.CODEC.optionalFieldOf("conditions", TrueCondition.INSTANCE).forGetter(UniverseWeightModifier::conditions)
    ).apply(instance, UniverseWeightModifier::new));

    // Accepts either a single modifier object or an array of them.
    public static final Codec<List<UniverseWeightModifier>> LIST_CODEC = Codec.withAlternative(
            CODEC.listOf(),
            CODEC,
            List::of
    );

    /**
     * ADD exactly when "add" was decoded. Its integer is kept as a float amount.
     */
    private UniverseWeightModifier(Either<Integer, Float> either, Condition conditions) {
        this(either.left().isPresent() ? Operation.ADD : Operation.MULTIPLY,
                either.map(Integer::floatValue, f -> f), conditions);
    }

    private Either<Integer, Float> toEither() {
        // ADD amounts from the codec are whole numbers, so the int cast loses nothing for them.
        return this.operation == Operation.ADD ? Either.left((int) this.amount) : Either.right(this.amount);
    }

    // Applies all applicable modifiers to the base weight. Adds and multiplies are gathered
    // separately and combined as (base + sum(adds)) * product(multiplies), so the outcome is
    // independent of modifier order. The result is never negative.
    public static int apply(int base, List<UniverseWeightModifier> modifiers, DataContext context) {
        // Example: base 10, add 5, multiply 1.5 → (10 + 5) × 1.5 = 22.5 → 23. With no modifiers
        // the base is returned.
        float weight = base;
        float multiplyProduct = 1;
        for (var modifier : modifiers) {
            // A modifier whose conditions fail adds nothing and multiplies by nothing.
            if (!modifier.conditions.test(context)) {
                continue;
            }

            if (modifier.operation == Operation.ADD) {
                weight += modifier.amount;
            } else {
                multiplyProduct *= modifier.amount;
            }
        }

        // Rounding happens once, at the end. A multiply of 0 yields 0. Base 2 with add -5 gives
        // -3, which is clamped to 0.
        return Math.max(0, Math.round(weight * multiplyProduct));
    }

    public enum Operation {
        ADD,
        MULTIPLY;
    }

}
