package net.threetag.palladium.documentation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

/**
 * The type of a setting as shown in documentation, e.g. "Float" or "one of: cycle, menu".
 * Object and map types also carry the settings of their (value) object.
 */
public class SettingType {

    private final String name;
    @Nullable
    private final JsonObject details;

    private SettingType(String name, @Nullable JsonObject details) {
        this.name = name;
        this.details = details;
    }

    public static SettingType simple(String name) {
        return new SettingType(name, null);
    }

    /**
     * A JSON object with keys of the player's choice and values of the given type.
     */
    public static SettingType map(SettingType valueType, int minEntries) {
        JsonObject details = new JsonObject();
        details.add("value", valueType.toJson());
        details.addProperty("min_entries", minEntries);
        return new SettingType("Map<String, " + valueType.getName() + ">", details);
    }

    public static <E extends StringRepresentable> SettingType enumList(E[] values) {
        return enumList(Arrays.stream(values).map(StringRepresentable::getSerializedName).toList());
    }

    public static SettingType enumList(List<String> values) {
        return simple("one of: " + String.join(", ", values));
    }

    public static SettingType intRange(int min, int max) {
        return simple("Integer [" + min + " - " + max + "]");
    }

    public static SettingType numberRange(double min, double max) {
        return simple("Number [" + format(min) + " - " + format(max) + "]");
    }

    static SettingType object(String name, JsonElement settings) {
        JsonObject details = new JsonObject();
        details.add("settings", settings);
        return new SettingType(name, details);
    }

    public String getName() {
        return this.name;
    }

    /**
     * The name as a string, or for object and map types an object with the name and the details.
     */
    public JsonElement toJson() {
        if (this.details == null) {
            return new JsonPrimitive(this.name);
        }

        JsonObject json = new JsonObject();
        json.addProperty("name", this.name);
        for (Map.Entry<String, JsonElement> entry : this.details.entrySet()) {
            json.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return json;
    }

    @Override
    public String toString() {
        return this.name;
    }

    private static String format(double value) {
        // 0.0 is shown as "0", 0.5 stays "0.5".
        return value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
