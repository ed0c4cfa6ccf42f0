package net.threetag.palladium.client.gui.widget.tree;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * A value that can be defined separately for each of the three {@link PowerTreeState}s.
 * <p>As a codec, a single bare value resolves to the same value for all three states.
 */
public record PerState<T>(Optional<T> locked, Optional<T> available, Optional<T> unlocked) {

    public static <T> PerState<T> of(T value) {
        return new PerState<>(Optional.of(value), Optional.of(value), Optional.of(value));
    }

    public static <T> PerState<T> of(T locked, T available, T unlocked) {
        return new PerState<>(Optional.of(locked), Optional.of(available), Optional.of(unlocked));
    }

    public static <T> Codec<PerState<T>> codec(Codec<T> valueCodec) {
        Codec<PerState<T>> objectCodec = RecordCodecBuilder.create(instance -> instance.group(
                valueCodec.optionalFieldOf("locked").forGetter(PerState::locked),
                valueCodec.optionalFieldOf("available").forGetter(PerState::available),
                valueCodec.optionalFieldOf("unlocked").forGetter(PerState::unlocked)
        ).apply(instance, PerState::new));
        // Decoding tries a bare value first, which applies to all three states. Encoding writes
        // that short form only when all three states are present and equal; otherwise it writes
        // the object form.
        return Codec.either(valueCodec, objectCodec).xmap(
                either -> either.map(PerState::of, p -> p),
                p -> p.isUniform() ? Either.left(p.locked.orElseThrow()) : Either.right(p)
        );
    }

    public Optional<T> get(PowerTreeState state) {
        return switch (state) {
            case LOCKED -> this.locked;
            // AVAILABLE falls back to LOCKED within the same entry. UNLOCKED has no such fallback,
            // so an unset unlocked value passes on to the next chain entry.
            case AVAILABLE -> this.available.or(() -> this.locked);
            case UNLOCKED -> this.unlocked;
        };
    }

    private boolean isUniform() {
        // Requires locked to be present, so an all-empty value still encodes as an object.
        return this.locked.isPresent() && this.locked.equals(this.available) && this.locked.equals(this.unlocked);
    }

    /**
     * Resolves a per-state style value against a fallback chain (node style, the "default" style, the
     * built-in default). The first chain entry that defines the value for the given state wins.
     */
    public static <S, T> T resolve(PowerTreeState state, List<S> chain, Function<S, Optional<PerState<T>>> getter) {
        for (S style : chain) {
            Optional<PerState<T>> perState = getter.apply(style);
            if (perState.isPresent()) {
                Optional<T> result = perState.get().get(state);
                if (result.isPresent()) {
                    return result.get();
                }
            }
        }
        // Reached only when no chain entry defines the value for this state. The built-in default
        // at the end of the chain is meant to define every value.
        throw new IllegalStateException("No value found for state " + state.getSerializedName());
    }

    /**
     * Resolves a state-independent style value against a fallback chain. The first chain entry that
     * defines the value wins.
     */
    public static <S, T> T resolve(List<S> chain, Function<S, Optional<T>> getter) {
        for (S style : chain) {
            Optional<T> result = getter.apply(style);
            if (result.isPresent()) {
                return result.get();
            }
        }
        // Reached only when no chain entry defines the value at all.
        throw new IllegalStateException("No value found");
    }

}
