// Stand-in for the loader's config spec: named settings with defaults, read from a "key = value" config file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ModConfigSpec {

    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file's values; a missing file is written with the defaults, and a bad value keeps the default.
     */
    public void load(Path file) {
        // Only a flat key = value file is parsed here, with no sections or TOML escapes, unlike
        // the library, which reads TOML through NightConfig.
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                var lines = new ArrayList<String>();
                this.values.forEach(value -> lines.add(value.path + " = \"" + value.defaultValue + "\""));
                Files.write(file, lines);
            }
            for (String line : Files.readAllLines(file)) {
                int equals = line.indexOf('=');
                if (equals > 0 && !line.startsWith("#")) {
                    var key = line.substring(0, equals).trim();
                    var text = line.substring(equals + 1).trim().replace("\"", "");
                    this.values.stream().filter(value -> value.path.equals(key)).forEach(value -> value.read(text));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.value = defaultValue;
        }

        private void read(String text) {
            try {
                this.value = this.parser.apply(text);
            } catch (IllegalArgumentException e) {
                this.value = this.defaultValue;
            }
        }

        /**
         * Before load this returns the default, where the library's ConfigValue.get throws an
         * IllegalStateException while no config is loaded.
         */
        public T get() {
            return this.value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E defaultValue) {
            super(path, defaultValue, text -> Enum.valueOf(defaultValue.getDeclaringClass(), text.toUpperCase()));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            var value = new EnumValue<>(path, defaultValue);
            this.values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(this.values);
        }
    }
}
