/*
 * Applies one of five arithmetic operations to two numbers and returns the result in the base
 * value's numeric type, with codecs that read and write an operation as its symbol string or as
 * its ordinal.
 */
package net.threetag.palladium.util;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum NumberOperation implements StringRepresentable {

    ADD("+"), SUBTRACT("-"), MULTIPLY("*"), DIVIDE("/"), MODULO("%");

    public static final Codec<NumberOperation> CODEC = StringRepresentable.fromEnum(NumberOperation::values);
    /**
     * Sends the constant's ordinal, so reordering the constants changes the wire format.
     */
    public static final StreamCodec<ByteBuf, NumberOperation> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(i -> NumberOperation.values()[i], Enum::ordinal);

    private final String symbol;

    NumberOperation(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public @NotNull String getSerializedName() {
        return this.symbol;
    }

    public Number apply(Number base, Number operand) {
        // Both operands are widened to double first, so int 7 DIVIDE int 2 gives 3.5 here.
        var result = switch (this) {
            case ADD -> base.doubleValue() + operand.doubleValue();
            case SUBTRACT -> base.doubleValue() - operand.doubleValue();
            case MULTIPLY -> base.doubleValue() * operand.doubleValue();
            case DIVIDE -> base.doubleValue() / operand.doubleValue();
            case MODULO -> base.doubleValue() % operand.doubleValue();
        };
        // Convert the result back to the numeric type of the base value
        return switch (base) {
            case Byte b -> (byte) result;
            case Short s -> (short) result;
            // Narrowing truncates toward zero, turning 3.5 into 3.
            case Integer i -> (int) result;
            case Long l -> (long) result;
            case Float f -> (float) result;
            // Double and any other Number subclass come back as the double result.
            default -> result;
        };
    }
}
