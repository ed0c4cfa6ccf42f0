package net.threetag.palladium.logic.value.holder;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import java.awt.Color;

import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.Value;

import org.jetbrains.annotations.Nullable;

/**
 * A color that is either fixed (a "#RRGGBB" string in JSON) or a dynamic {@link Value} object giving an RGB number.
 */
public class ColorValueHolder {

    public static final ColorValueHolder WHITE = new ColorValueHolder(Color.WHITE);
    public static final Codec<ColorValueHolder> CODEC = Codec.either(ExtraCodecs.STRING_RGB_COLOR, Value.CODEC).xmap(
            either -> either.map(rgb -> new ColorValueHolder(rgb, null), value -> new ColorValueHolder(-1, value)),
            holder -> holder.value != null ? Either.right(holder.value) : Either.left(holder.fixedValue));

    private final int fixedValue;
    @Nullable
    private final Value value;

    public ColorValueHolder(Color color) {
        this(color.getRGB(), null);
    }

    private ColorValueHolder(int fixedValue, @Nullable Value value) {
        this.fixedValue = fixedValue;
        this.value = value;
    }

    /**
     * As opaque ARGB; a dynamic value that does not give a number yields white.
     */
    public int getRGB(DataContext context) {
        if (this.value == null) {
            return this.fixedValue;
        }
        return this.value.get(context) instanceof Number number ? 0xFF000000 | number.intValue() : -1;
    }

    public int getRaw() {
        return this.fixedValue;
    }
}
