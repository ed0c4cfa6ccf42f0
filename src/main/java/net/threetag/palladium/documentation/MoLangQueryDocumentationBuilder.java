package net.threetag.palladium.documentation;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.threetag.palladium.Palladium;

import team.unnamed.mocha.runtime.binding.Binding;

/**
 * Builder for documenting a MoLang query namespace.
 * Collects the documentation and can generate a JSON description as well as the HTML documentation.
 * <p>
 * The documentation is cross-checked against the query class's {@link Binding} annotations
 * to ensure every method is documented and every documented entry actually exists.
 */
public class MoLangQueryDocumentationBuilder {

    private final String namespace;
    private final Class<?> queryClass; // methods annotated with @Binding
    private String description;
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    public MoLangQueryDocumentationBuilder(String namespace, Class<?> queryClass) {
        this.namespace = namespace;
        this.queryClass = queryClass;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public MoLangQueryDocumentationBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Documents a single query.
     *
     * @param path        the binding path
     * @param description a human readable description
     * @param arguments   the documented arguments, in the same order as the method parameters
     */
    public MoLangQueryDocumentationBuilder add(String path, String description, Argument... arguments) {
        // Re-adding a path replaces the earlier entry but keeps its original position in the map.
        this.entries.put(path, new Entry(path, description, List.of(arguments)));
        return this;
    }

    public static Argument argument(String key, String description) {
        return new Argument(key, description);
    }

    /**
     * @return all {@link Binding} paths declared on the query class, mapped to their method
     */
    private Map<String, Method> collectBindings() {
        // TreeMap sorts the output by path. A path claimed by two methods keeps the one seen last
        // in getMethods().
        var bindings = new TreeMap<String, Method>();
        for (Method method : this.queryClass.getMethods()) {
            var binding = method.getAnnotation(Binding.class);
            if (binding != null) {
                for (var value : binding.value()) {
                    bindings.put(value, method);
                }
            }
        }
        return bindings;
    }

    /**
     * Builds the JSON array describing all documented queries.
     */
    public JsonArray build() {
        var bindings = collectBindings();
        var array = new JsonArray();

        // Make sure every documented entry actually exists
        for (var path : this.entries.keySet()) {
            // Mismatches are only logged; the JSON is still built from the bindings that do have
            // entries.
            if (!bindings.containsKey(path)) {
                Palladium.LOGGER.error("MoLang query {}.{} is documented but does not exist", this.namespace, path);
            }
        }

        bindings.forEach((path, method) -> {
            var entry = this.entries.get(path);
            if (entry == null) {
                Palladium.LOGGER.error("No documentation entry found for MoLang query {}.{}", this.namespace, path);
                // Undocumented bindings are left out of the output entirely.
                return;
            }

            var parameters = method.getParameterTypes();
            // A count mismatch is logged but the entry is still emitted.
            if (parameters.length != entry.arguments.size()) {
                Palladium.LOGGER.error("MoLang query {}.{} takes {} arguments, but {} are documented", this.namespace, path, parameters.length, entry.arguments.size());
            }

            var json = new JsonObject();
            json.addProperty("namespace", this.namespace);
            json.addProperty("path", path);
            json.addProperty("name", this.namespace + "." + path);
            json.addProperty("description", entry.description);
            json.addProperty("returns", typeName(method.getReturnType()));

            var args = new JsonArray();
            for (int i = 0; i < entry.arguments.size(); i++) {
                var arg = entry.arguments.get(i);
                var argJson = new JsonObject();
                argJson.addProperty("key", arg.name);
                // Documented arguments beyond the method's parameters get the type "Any".
                // Parameters with no documented argument are not listed at all.
                argJson.addProperty("type", i < parameters.length ? typeName(parameters[i]) : "Any");
                argJson.addProperty("description", arg.description);
                args.add(argJson);
            }
            json.add("arguments", args);

            array.add(json);
        });

        return array;
    }

    /**
     * Adds an HTML table documenting all queries in this namespace to the given div.
     */
    public void addToHtml(HTMLBuilder.HTMLObject div) {
        div.add(HTMLBuilder.subHeading(this.namespace));
        if (this.description != null && !this.description.isEmpty()) {
            div.add(HTMLBuilder.paragraph(this.description));
        }

        var rows = new ArrayList<Iterable<?>>();
        // Calls build() again, so every validation error is logged again on each call.
        for (var element : build()) {
            var json = element.getAsJsonObject();
            var signature = new StringBuilder(json.get("name").getAsString());
            var args = json.getAsJsonArray("arguments");
            // Queries without arguments show no parentheses, e.g. "ns.path" rather than
            // "ns.path()". With two arguments the result is "ns.path(a, b)".
            if (!args.isEmpty()) {
                var keys = new ArrayList<String>();
                args.forEach(arg -> keys.add(arg.getAsJsonObject().get("key").getAsString()));
                signature.append("(").append(String.join(", ", keys)).append(")");
            }
            rows.add(Arrays.asList(signature.toString(), json.get("returns").getAsString(), json.get("description").getAsString()));
        }

        div.add(HTMLBuilder.table(Arrays.asList("Query", "Returns", "Description"), rows));
    }

    private static String typeName(Class<?> type) {
        // Must come before the primitive check, since boolean is primitive and would otherwise be
        // reported as "Number".
        if (type == boolean.class || type == Boolean.class) return "Boolean";
        if (type == String.class) return "String";
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) return "Number";
        return "Any";
    }

    private record Entry(String path, String description, List<Argument> arguments) {
    }

    public record Argument(String name, String description) {
    }
}
