// Stand-in for the game's extra codecs: bounded numbers, compact lists and hex colours.
package net.minecraft.util;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.function.Function;

public class ExtraCodecs {

    public static final Codec<Integer> NON_NEGATIVE_INT = intRange(0, Integer.MAX_VALUE);
    public static final Codec<Integer> POSITIVE_INT = intRange(1, Integer.MAX_VALUE);
    public static final Codec<Float> NON_NEGATIVE_FLOAT = floatRange(0F, Float.MAX_VALUE);
    public static final Codec<Float> POSITIVE_FLOAT = Codec.FLOAT.validate(f -> f > 0F ? DataResult.success(f) : DataResult.error(() -> "Value must be positive: " + f));
    public static final Codec<Integer> STRING_RGB_COLOR = hexColor(6, rgb -> 0xFF000000 | rgb, argb -> argb & 0xFFFFFF);
    public static final Codec<Integer> STRING_ARGB_COLOR = hexColor(8, Function.identity(), Function.identity());

    public static Codec<Integer> intRange(int min, int max) {
        return Codec.INT.validate(i -> i >= min && i <= max ? DataResult.success(i) : DataResult.error(() -> "Value must be within range [" + min + ";" + max + "]: " + i));
    }

    public static Codec<Float> floatRange(float min, float max) {
        return Codec.FLOAT.validate(f -> f >= min && f <= max ? DataResult.success(f) : DataResult.error(() -> "Value must be within range [" + min + ";" + max + "]: " + f));
    }

    public static <E> Codec<List<E>> compactListCodec(Codec<E> codec) {
        return Codec.either(codec, codec.listOf()).xmap(
                either -> either.map(List::of, Function.identity()),
                list -> list.size() == 1 ? Either.left(list.getFirst()) : Either.right(list));
    }

    private static Codec<Integer> hexColor(int digits, Function<Integer, Integer> read, Function<Integer, Integer> write) {
        return Codec.STRING.comapFlatMap(s -> {
            if (s.length() != digits + 1 || s.charAt(0) != '#') {
                return DataResult.error(() -> "Not a color code: " + s);
            }
            try {
                return DataResult.success(read.apply((int) Long.parseLong(s.substring(1), 16)));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Not a color code: " + s);
            }
        }, color -> String.format("#%0" + digits + "X", write.apply(color)));
    }
}
