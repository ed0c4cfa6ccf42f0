/*
 * Checks that a NumberOperation parses from its symbol and applies with the result in the type of
 * the first operand. It also checks that unknown symbols are refused and that the operation
 * survives a network codec round trip.
 */
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.Unpooled;
import net.threetag.palladium.util.NumberOperation;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NumberOperationTest {

    @Test
    void symbolsParseAndResultKeepsTheBaseType() {
        var op = NumberOperation.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("/")).getOrThrow();
        assertEquals(NumberOperation.DIVIDE, op);
        // With an int base, 7 / 2 gives 3 by integer division. With a float base the same operands
        // give 3.5.
        assertEquals(3, op.apply(7, 2));
        assertEquals(3.5F, op.apply(7F, 2));
        // A long base keeps the long type: 7 mod 3 is 1L.
        assertEquals(1L, NumberOperation.MODULO.apply(7L, 3));
        assertTrue(NumberOperation.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("^")).isError());
    }

    @Test
    void streamCodecRoundTrips() {
        // Encoding and decoding share one buffer, so the decode reads exactly what the encode
        // wrote.
        var buf = Unpooled.buffer();
        NumberOperation.STREAM_CODEC.encode(buf, NumberOperation.MODULO);
        assertEquals(NumberOperation.MODULO, NumberOperation.STREAM_CODEC.decode(buf));
    }
}
