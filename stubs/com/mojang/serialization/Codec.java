// Stand-in for the DataFixerUpper codec library: Codec, a two-way conversion between values of A and data of any DynamicOps format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).map(value -> Pair.of(value, ops.empty()));
        }

        // Like BOOL and the number codecs, this ignores the prefix; the library's primitive codecs
        // fail when the prefix is not empty.
        @Override
        public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createString(input));
        }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input).map(value -> Pair.of(value, ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createBoolean(input));
        }
    };

    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);
    Codec<Byte> BYTE = number(Number::byteValue);
    Codec<Short> SHORT = number(Number::shortValue);

    /**
     * Reads a value; the second element of the pair is what is left of the input
     * (always {@code ops.empty()} here, every codec uses its whole input).
     */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    /** Writes a value; map-shaped results are merged into a map prefix, other results ignore the prefix. */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return this.decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return this.encode(input, ops, ops.empty());
    }

    /** Decodes any object (its fields are ignored) to the value; encodes an empty object. */
    static <A> Codec<A> unit(A value) {
        return MapCodec.unit(value).codec();
    }

    static Codec<Integer> intRange(int min, int max) {
        return range(INT, min, max);
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    /** A list codec that also checks the number of elements. */
    default Codec<List<A>> listOf(int minSize, int maxSize) {
        return this.listOf().validate(list -> list.size() >= minSize && list.size() <= maxSize ? DataResult.success(list)
                : DataResult.error(() -> "List must have between " + minSize + " and " + maxSize + " elements: " + list.size()));
    }

    /** A list codec; on errors the partial result holds the elements that did decode. */
    static <E> Codec<List<E>> list(Codec<E> elementCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(elements -> {
                    List<E> values = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < elements.size(); i++) {
                        String index = "[" + i + "]: ";
                        elementCodec.parse(ops, elements.get(i))
                                .resultOrPartial(message -> errors.add(index + message))
                                .ifPresent(values::add);
                    }
                    return collect(Collections.unmodifiableList(values), errors);
                }).map(value -> Pair.of(value, ops.empty()));
            }

            // The prefix is ignored here; the library merges the elements into a list prefix and
            // fails on a prefix that is neither a list nor empty.
            @Override
            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                List<T> elements = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (E element : input) {
                    elementCodec.encodeStart(ops, element).resultOrPartial(errors::add).ifPresent(elements::add);
                }
                return collect(ops.createList(elements), errors);
            }
        };
    }

    /** A map read from an object; each key string is decoded with the key codec. Keeps the order of the input. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(entries -> {
                    Map<K, V> values = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach((name, value) -> {
                        Optional<K> key = keyCodec.parse(ops, ops.createString(name))
                                .resultOrPartial(message -> errors.add("key " + name + ": " + message));
                        Optional<V> element = valueCodec.parse(ops, value)
                                .resultOrPartial(message -> errors.add(name + ": " + message));
                        if (key.isPresent() && element.isPresent()) {
                            values.put(key.get(), element.get());
                        }
                    });
                    return collect(Collections.unmodifiableMap(values), errors);
                }).map(value -> Pair.of(value, ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> builder = new RecordBuilder<>(ops);
                input.forEach((key, value) -> keyCodec.encodeStart(ops, key).flatMap(ops::getStringValue)
                        .ifSuccess(name -> builder.add(name, valueCodec.encodeStart(ops, value).mapError(message -> name + ": " + message)))
                        .ifError(error -> builder.withError("key " + key + ": " + error.message())));
                return builder.build(prefix);
            }
        };
    }

    /** Tries the first codec, then the second; encodes with the side the value is on. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<F> left = first.parse(ops, input);
                if (left.isSuccess()) {
                    return left.map(value -> Pair.of(Either.left(value), ops.empty()));
                }
                DataResult<S> right = second.parse(ops, input);
                if (right.isSuccess()) {
                    return right.map(value -> Pair.of(Either.right(value), ops.empty()));
                }
                // Partial results of both sides are dropped here; the library returns the first
                // side's partial result, or else the second's, before giving this combined error.
                return DataResult.error(() -> eitherError(left, right));
            }

            @Override
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(value -> first.encode(value, ops, prefix), value -> second.encode(value, ops, prefix));
            }
        };
    }

    /** Tries the first map codec, then the second, on the same object. */
    static <F, S> MapCodec<Either<F, S>> mapEither(MapCodec<F> first, MapCodec<S> second) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Either<F, S>> decode(DynamicOps<T> ops, MapLike<T> input) {
                DataResult<F> left = first.decode(ops, input);
                if (left.isSuccess()) {
                    return left.map(Either::left);
                }
                DataResult<S> right = second.decode(ops, input);
                if (right.isSuccess()) {
                    return right.map(Either::right);
                }
                return DataResult.error(() -> eitherError(left, right));
            }

            @Override
            public <T> RecordBuilder<T> encode(Either<F, S> input, DynamicOps<T> ops, RecordBuilder<T> builder) {
                return input.map(value -> first.encode(value, ops, builder), value -> second.encode(value, ops, builder));
            }
        };
    }

    /** Decodes with the primary codec, or else with the alternative; always encodes with the primary. */
    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return either(primary, alternative).xmap(Either::unwrap, value -> Either.left(value));
    }

    static <A, U> Codec<A> withAlternative(Codec<A> primary, Codec<U> alternative, Function<U, A> converter) {
        return either(primary, alternative).xmap(either -> either.map(value -> value, converter), value -> Either.left(value));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return this.flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<S>> to, Function<? super S, ? extends A> from) {
        return this.flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<S>> to, Function<? super S, ? extends DataResult<A>> from) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return Codec.this.decode(ops, input)
                        .flatMap(pair -> to.apply(pair.getFirst()).map(value -> Pair.of(value, pair.getSecond())));
            }

            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(value -> Codec.this.encode(value, ops, prefix));
            }
        };
    }

    /** Checks the value on decode and on encode. */
    default Codec<A> validate(Function<? super A, DataResult<A>> check) {
        return this.flatXmap(check, check);
    }

    /** On decode, an error gives the value instead. */
    default Codec<A> orElse(A value) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<A, T>> result = Codec.this.decode(ops, input);
                return result.isSuccess() ? result : DataResult.success(Pair.of(value, ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return Codec.this.encode(input, ops, prefix);
            }
        };
    }

    /** A required field: "No key name in {...}" when missing, "name: message" when it fails. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return Codec.this.parse(ops, value).mapError(message -> name + ": " + message);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> builder) {
                return builder.add(name, Codec.this.encodeStart(ops, input).mapError(message -> name + ": " + message));
            }
        };
    }

    /** A missing (or empty, e.g. JSON null) field is empty; a present field that fails is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return this.optionalField(name, false);
    }

    /** Like optionalFieldOf(name), with a default; a value equal to the default is left out when encoding. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return withDefault(this.optionalField(name, false), defaultValue);
    }

    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        return withDefault(this.optionalField(name, true), defaultValue);
    }

    default <V> Codec<V> dispatch(Function<? super V, ? extends A> type, Function<? super A, ? extends MapCodec<? extends V>> codec) {
        return this.dispatch("type", type, codec);
    }

    /**
     * Reads the type from the typeKey field with this codec, then the rest of the same object
     * with the MapCodec for that type; encodes the type key first, then that MapCodec's fields.
     */
    default <V> Codec<V> dispatch(String typeKey, Function<? super V, ? extends A> type, Function<? super A, ? extends MapCodec<? extends V>> codec) {
        return this.dispatchMap(typeKey, type, codec).codec();
    }

    default <V> MapCodec<V> dispatchMap(String typeKey, Function<? super V, ? extends A> type, Function<? super A, ? extends MapCodec<? extends V>> codec) {
        MapCodec<A> typeField = this.fieldOf(typeKey);
        return new MapCodec<V>() {
            @Override
            public <T> DataResult<V> decode(DynamicOps<T> ops, MapLike<T> input) {
                return typeField.decode(ops, input).flatMap(typeValue -> {
                    MapCodec<? extends V> valueCodec = codec.apply(typeValue);
                    if (valueCodec == null) {
                        return DataResult.error(() -> "No codec for " + typeKey + " " + typeValue);
                    }
                    return valueCodec.decode(ops, input).map(value -> value);
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> RecordBuilder<T> encode(V input, DynamicOps<T> ops, RecordBuilder<T> builder) {
                A typeValue = type.apply(input);
                MapCodec<V> valueCodec = (MapCodec<V>) codec.apply(typeValue);
                typeField.encode(typeValue, ops, builder);
                return valueCodec.encode(input, ops, builder);
            }
        };
    }

    private MapCodec<Optional<A>> optionalField(String name, boolean lenient) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null || value.equals(ops.empty())) {
                    return DataResult.success(Optional.empty());
                }
                DataResult<Optional<A>> result = Codec.this.parse(ops, value).map(Optional::of);
                if (lenient && result.isError()) {
                    return DataResult.success(Optional.empty());
                }
                return result.mapError(message -> name + ": " + message);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> builder) {
                if (input.isEmpty()) {
                    return builder;
                }
                return builder.add(name, Codec.this.encodeStart(ops, input.get()).mapError(message -> name + ": " + message));
            }
        };
    }

    private static <A> MapCodec<A> withDefault(MapCodec<Optional<A>> field, A defaultValue) {
        return field.xmap(
                value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<N, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(value -> Pair.of(convert.apply(value), ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(N input, DynamicOps<T> ops, T prefix) {
                return DataResult.success(ops.createNumeric(input));
            }
        };
    }

    private static <N extends Number & Comparable<N>> Codec<N> range(Codec<N> codec, N min, N max) {
        return codec.validate(value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    private static <V> DataResult<V> collect(V value, List<String> errors) {
        if (errors.isEmpty()) {
            return DataResult.success(value);
        }
        return DataResult.error(() -> String.join("; ", errors), value);
    }

    private static String eitherError(DataResult<?> first, DataResult<?> second) {
        return "Failed to parse either. First: " + errorMessage(first) + "; Second: " + errorMessage(second);
    }

    private static String errorMessage(DataResult<?> result) {
        return result.error().map(DataResult.Error::message).orElse("");
    }
}
