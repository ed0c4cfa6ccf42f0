/*
 * Checks that the MoLang query documentation builder matches documented entries against the
 * @Binding methods of a class, logs mismatches to standard error, and renders an HTML table. The
 * nested class provides three bindings, one bound under two names, and the test documents four
 * names against them.
 */
import net.threetag.palladium.documentation.HTMLBuilder;
import net.threetag.palladium.documentation.MoLangQueryDocumentationBuilder;
import org.junit.jupiter.api.Test;
import team.unnamed.mocha.runtime.binding.Binding;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MoLangQueryDocumentationTest {

    public static class Queries {
        @Binding("health")
        public static float health() {
            return 20;
        }

        /**
         * Both names bind the same one-argument method, so each can be documented separately.
         */
        @Binding({"has_power", "power"})
        public static boolean hasPower(String power) {
            return false;
        }

        @Binding("undocumented")
        public static String undocumented() {
            return "";
        }
    }

    @Test
    void documentsBindingsAsJsonAndHtmlAndLogsMismatches() {
        var builder = new MoLangQueryDocumentationBuilder("palladium", Queries.class)
                .setDescription("Queries about entities")
                .add("health", "Current health")
                .add("has_power", "Whether the entity has a power", MoLangQueryDocumentationBuilder.argument("power", "the power id"))
                .add("power", "Alias", MoLangQueryDocumentationBuilder.argument("a", "x"), MoLangQueryDocumentationBuilder.argument("b", "y"))
                .add("missing", "Not a binding");

        // Standard error is redirected only around the build so its warnings are captured for the
        // checks below.
        var err = System.err;
        var log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        var json = builder.build();
        System.setErr(err);

        // Only documented names that have a binding produce entries: has_power first, health, then
        // power third.
        assertEquals(3, json.size());
        var hasPower = json.get(0).getAsJsonObject();
        assertEquals("palladium.has_power", hasPower.get("name").getAsString());
        assertEquals("Boolean", hasPower.get("returns").getAsString());
        assertEquals("String", hasPower.getAsJsonArray("arguments").get(0).getAsJsonObject().get("type").getAsString());
        // Power's second documented argument has no matching parameter, so its type is reported as
        // Any.
        assertEquals("Any", json.get(2).getAsJsonObject().getAsJsonArray("arguments").get(1).getAsJsonObject().get("type").getAsString());
        assertTrue(log.toString().contains("palladium.missing is documented but does not exist"), log.toString());
        assertTrue(log.toString().contains("No documentation entry found for MoLang query palladium.undocumented"));
        assertTrue(log.toString().contains("palladium.power takes 1 arguments, but 2 are documented"));

        var div = new HTMLBuilder.HTMLObject("div");
        builder.addToHtml(div);
        var html = div.toString();
        // The float query is shown as Number, and the table leads with the namespace heading and
        // the description.
        assertTrue(html.startsWith("<div><h2>palladium</h2><p>Queries about entities</p><table><tr><th>Query</th>"), html);
        assertTrue(html.contains("<tr><td>palladium.has_power(power)</td><td>Boolean</td><td>Whether the entity has a power</td></tr>"), html);
        assertTrue(html.contains("<tr><td>palladium.health</td><td>Number</td>"), html);
    }
}
