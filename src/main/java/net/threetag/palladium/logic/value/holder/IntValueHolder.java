/*
 * Holds either a fixed int or a dynamic Value. The codec tries a plain int first, then a Value
 * object, and writes back whichever form the holder has. get returns the fixed int when no Value
 * is set, and otherwise converts the Value's result.
 */
package net.threetag.palladium.logic.value.holder;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.Value;

import org.jetbrains.annotations.Nullable;

/**
 * An int that is either fixed (a plain number in JSON) or a dynamic {@link Value} object.
 */
public class IntValueHolder {

    public static final IntValueHolder ZERO = new IntValueHolder(0);
    public static final IntValueHolder _256 = new IntValueHolder(256);
    /**
     * A dynamic holder stores 0 as its fixed int, which get ignores. A JSON string such as "abc"
     * becomes a dynamic holder through the fixed-value fallback of Value.CODEC.
     */
    public static final Codec<IntValueHolder> CODEC = Codec.either(Codec.INT, Value.CODEC).xmap(
            either -> either.map(IntValueHolder::new, value -> new IntValueHolder(0, value)),
            holder -> holder.value != null ? Either.right(holder.value) : Either.left(holder.fixedValue));

    private final int fixedValue;
    @Nullable
    private final Value value;

    public IntValueHolder(int fixedValue) {
        this(fixedValue, null);
    }

    private IntValueHolder(int fixedValue, @Nullable Value value) {
        this.fixedValue = fixedValue;
        this.value = value;
    }

    /**
     * A dynamic value that does not give a number yields the fallback.
     */
    public int get(DataContext context, int fallback) {
        if (this.value == null) {
            return this.fixedValue;
        }

        // Example: an energy bar reading 40 gives 40, a Double of 2.7 truncates to 2, and a fixed
        // string value gives the fallback.
        return this.value.get(context) instanceof Number number ? number.intValue() : fallback;
    }

    @Override
    public String toString() {
        // Shows the Value for dynamic holders, otherwise the plain number.
        return this.value != null ? this.value.toString() : String.valueOf(this.fixedValue);
    }
}
