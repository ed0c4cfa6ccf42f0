/*
 * Checks that a palladium:custom_event dialog action decodes through the game's own Action codec
 * and becomes a custom click event. The event's id is palladium:custom_event, and its payload is a
 * compound holding the action's id and, when given, its data.
 */
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.dialog.action.Action;
import net.threetag.palladium.dialog.CustomEventAction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class CustomEventActionTest {

    @Test
    void dialogActionDecodesThroughTheRegistryAndBecomesACustomClickEvent(@TempDir Path gameDir) {
        // Booting the host registers the action type; without it, the codec cannot decode
        // palladium:custom_event.
        ExampleHost.boot(gameDir);
        var json = JsonParser.parseString("{\"type\": \"palladium:custom_event\", \"id\": \"palladium:open_menu\", \"data\": {\"page\": \"powers\"}}");
        var action = assertInstanceOf(CustomEventAction.class, Action.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow());

        // An empty argument map is passed; the data here comes only from the JSON.
        var event = assertInstanceOf(ClickEvent.Custom.class, action.createAction(Map.of()).orElseThrow());
        assertEquals(Identifier.fromNamespaceAndPath("palladium", "custom_event"), event.id());
        var data = new CompoundTag();
        data.putString("page", "powers");
        var expected = new CompoundTag();
        expected.putString("id", "palladium:open_menu");
        expected.put("data", data);
        assertEquals(expected, event.payload().orElseThrow());

        // When data is absent, the payload holds only the id and no data key.
        var withoutData = Action.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"type\": \"palladium:custom_event\", \"id\": \"palladium:x\"}")).getOrThrow();
        var bare = new CompoundTag();
        bare.putString("id", "palladium:x");
        assertEquals(bare, ((ClickEvent.Custom) withoutData.createAction(Map.of()).orElseThrow()).payload().orElseThrow());
    }
}
