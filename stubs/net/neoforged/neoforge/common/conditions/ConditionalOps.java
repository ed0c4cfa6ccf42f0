// Stand-in for the loader's conditional loading: a file with "neoforge:conditions" loads only when they all hold.
package net.neoforged.neoforge.common.conditions;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ConditionalOps {

    public static final String CONDITIONS_FIELD = "neoforge:conditions";

    /**
     * The condition types: neoforge:true, neoforge:false, neoforge:not (value), neoforge:and and neoforge:or
     * (values) and neoforge:item_exists (item).
     */
    private static final Map<String, MapCodec<? extends Condition>> TYPES = Map.of(
            "neoforge:true", MapCodec.unit(new Constant("neoforge:true", true)),
            "neoforge:false", MapCodec.unit(new Constant("neoforge:false", false)),
            "neoforge:not", lazyCondition().fieldOf("value").xmap(Not::new, Not::value),
            "neoforge:and", lazyCondition().listOf().fieldOf("values").xmap(v -> new All("neoforge:and", v), All::values),
            "neoforge:or", lazyCondition().listOf().fieldOf("values").xmap(v -> new All("neoforge:or", v), All::values),
            "neoforge:item_exists", Identifier.CODEC.fieldOf("item").xmap(ItemExists::new, ItemExists::item));

    /**
     * Only six condition types are known here, so a type the loader has, such as
     * neoforge:mod_loaded, fails here as unknown.
     */
    private static final Codec<Condition> CONDITION_CODEC = Codec.STRING.comapFlatMap(
            type -> TYPES.containsKey(type) ? DataResult.success(type) : DataResult.error(() -> "Unknown condition type: " + type),
            type -> type).dispatch(Condition::type, TYPES::get);

    /**
     * Conditions are tested here without any context, while the loader's conditions take a context
     * for tag and registry lookups.
     */
    public static <T> Codec<Optional<T>> createConditionalCodec(Codec<T> codec) {
        return new Codec<>() {
            @Override
            public <O> DataResult<Pair<Optional<T>, O>> decode(DynamicOps<O> ops, O input) {
                var map = ops.getMap(input).result();
                var conditions = map.map(m -> m.get(CONDITIONS_FIELD));
                if (conditions.isPresent()) {
                    var parsed = CONDITION_CODEC.listOf().parse(ops, conditions.get());
                    if (parsed.isError()) {
                        return DataResult.error(() -> CONDITIONS_FIELD + ": " + parsed.error().orElseThrow().message());
                    }
                    if (!parsed.getOrThrow().stream().allMatch(Condition::test)) {
                        return DataResult.success(Pair.of(Optional.empty(), ops.empty()));
                    }
                }
                return codec.decode(ops, input).map(p -> Pair.of(Optional.of(p.getFirst()), p.getSecond()));
            }

            @Override
            public <O> DataResult<O> encode(Optional<T> input, DynamicOps<O> ops, O prefix) {
                return input.map(value -> codec.encode(value, ops, prefix)).orElseGet(() -> DataResult.success(prefix));
            }
        };
    }

    private static Codec<Condition> lazyCondition() {
        return new Codec<>() {
            @Override
            public <O> DataResult<Pair<Condition, O>> decode(DynamicOps<O> ops, O input) {
                return CONDITION_CODEC.decode(ops, input);
            }

            @Override
            public <O> DataResult<O> encode(Condition input, DynamicOps<O> ops, O prefix) {
                return CONDITION_CODEC.encode(input, ops, prefix);
            }
        };
    }

    private interface Condition {
        String type();

        boolean test();
    }

    private record Constant(String type, boolean test) implements Condition {
    }

    private record Not(Condition value) implements Condition {
        public String type() {
            return "neoforge:not";
        }

        public boolean test() {
            return !this.value.test();
        }
    }

    private record All(String type, List<Condition> values) implements Condition {
        public boolean test() {
            return this.type.equals("neoforge:and") ? this.values.stream().allMatch(Condition::test) : this.values.stream().anyMatch(Condition::test);
        }
    }

    private record ItemExists(Identifier item) implements Condition {
        public String type() {
            return "neoforge:item_exists";
        }

        public boolean test() {
            return BuiltInRegistries.ITEM.containsKey(this.item);
        }
    }
}
