package net.threetag.palladium.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.logic.value.holder.FloatValueHolder;

public class PalladiumCodecs {

    /**
     * Only fixed values are checked, dynamic values are used as they are.
     */
    public static final Codec<FloatValueHolder> NON_NEGATIVE_FLOAT_DYNAMIC = FloatValueHolder.codec(ExtraCodecs.NON_NEGATIVE_FLOAT);
    public static final Codec<FloatValueHolder> POSITIVE_FLOAT_DYNAMIC = FloatValueHolder.codec(ExtraCodecs.POSITIVE_FLOAT);

    /**
     * A non-negative number of ticks, or a string with a unit: "40t" for ticks, "2.5s" for seconds
     * (20 ticks each). Always written as ticks.
     */
    public static final Codec<Integer> TIME = Codec.withAlternative(ExtraCodecs.NON_NEGATIVE_INT, Codec.STRING.comapFlatMap(PalladiumCodecs::parseTime, String::valueOf));

    /**
     * [x, y, z], or a single number for all three.
     */
    public static final Codec<Vec3> SIMPLE_VEC3_CODEC = Codec.withAlternative(Vec3.CODEC, Codec.DOUBLE, d -> new Vec3(d, d, d));

    /**
     * [x, y]
     */
    public static final Codec<Vec2> VEC2_CODEC = Codec.FLOAT.listOf(2, 2).xmap(list -> new Vec2(list.get(0), list.get(1)), vec -> List.of(vec.x, vec.y));

    private static DataResult<Integer> parseTime(String input) {
        String s = input.trim();
        double multiplier = s.endsWith("s") ? 20 : 1;

        try {
            double time = Double.parseDouble(s.endsWith("s") || s.endsWith("t") ? s.substring(0, s.length() - 1) : s) * multiplier;

            if (time >= 0 && time <= Integer.MAX_VALUE) {
                // 2.5s gives 50 ticks, fractions of ticks are rounded.
                return DataResult.success((int) Math.round(time));
            }
        } catch (NumberFormatException ignored) {
        }

        return DataResult.error(() -> "Not a valid time: '" + input + "', expected ticks (e.g. 40 or \"40t\") or seconds (e.g. \"2s\")");
    }
}
