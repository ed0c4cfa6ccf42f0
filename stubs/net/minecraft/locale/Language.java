// Stand-in for the game's language table: the en_us.json lang files found on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;

public class Language {

    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            for (var entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
                instance.loadFrom(Path.of(entry));
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return this.entries.getOrDefault(key, key);
    }

    private void loadFrom(Path root) {
        try {
            if (Files.isDirectory(root.resolve("assets"))) {
                try (var namespaces = Files.list(root.resolve("assets"))) {
                    for (var file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                        this.read(new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8));
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (var jar = new JarFile(root.toFile())) {
                    for (var e : jar.stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json")).toList()) {
                        this.read(new InputStreamReader(jar.getInputStream(e), StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void read(InputStreamReader reader) throws IOException {
        try (reader) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> this.entries.put(e.getKey(), e.getValue().getAsString()));
        }
    }
}
