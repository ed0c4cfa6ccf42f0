/*
 * Checks that the addon pack metadata section codec reads JSON correctly. It also checks the pack
 * info's string form and its network round trip.
 */
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.Unpooled;
import net.threetag.palladium.addonpack.AddonPackInfo;
import net.threetag.palladium.addonpack.AddonPackMetadataSection;
import org.junit.jupiter.api.Test;

import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AddonPackMetadataTest {

    /**
     * Returns the DataResult as it is so that tests can check both decoded values and error
     * messages.
     */
    private static com.mojang.serialization.DataResult<AddonPackMetadataSection> parse(String json) {
        return AddonPackMetadataSection.TYPE.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    @Test
    void sectionParsesWithAndWithoutFieldsAndRefusesBadIds() {
        assertEquals(new AddonPackMetadataSection(Optional.of("my_pack"), Optional.of("1.0")), parse("{\"id\": \"my_pack\", \"version\": \"1.0\"}").getOrThrow());
        // Both fields are optional, so an empty object decodes to two empty values.
        assertEquals(new AddonPackMetadataSection(Optional.empty(), Optional.empty()), parse("{}").getOrThrow());
        var error = parse("{\"id\": \"Bad Id!\"}").error().orElseThrow().message();
        assertTrue(error.contains("Invalid addon pack id 'Bad Id!'"), error);
        // An empty id is refused as well.
        assertTrue(parse("{\"id\": \"\"}").isError());
    }

    @Test
    void infoPrintsAndRoundTrips() {
        var info = new AddonPackInfo("foo", Optional.of("1.0"));
        // The version appears in parentheses only when one is present.
        assertEquals("foo (1.0)", info.toString());
        assertEquals("foo", new AddonPackInfo("foo", Optional.empty()).toString());
        var buf = Unpooled.buffer();
        // Encoding to a buffer and decoding back gives an equal info.
        AddonPackInfo.STREAM_CODEC.encode(buf, info);
        assertEquals(info, AddonPackInfo.STREAM_CODEC.decode(buf));
    }
}
