// Stand-in for the game's language table: the en_us.json lang files in the classpath's folders and the client's packs.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import net.minecraft.server.packs.resources.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads lazily on the first getInstance from each file-system assets root on the classpath, so
 * lang files inside jars are skipped; later files and loadFrom calls overwrite earlier keys, and a
 * missing key reads back as itself.
 */
public class Language {

    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            try {
                var roots = Language.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    instance.loadFrom(roots.nextElement());
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Couldn't read the lang files", e);
            }
        }
        return instance;
    }

    public boolean has(String key) {
        return this.entries.containsKey(key);
    }

    public String getOrDefault(String key) {
        return this.entries.getOrDefault(key, key);
    }

    public void loadFrom(ResourceManager resources) throws IOException {
        for (var stack : resources.listResourceStacks("lang", id -> id.getPath().equals("lang/en_us.json")).values()) {
            for (var resource : stack) {
                this.read(resource.open());
            }
        }
    }

    private void loadFrom(java.net.URL assets) throws IOException, URISyntaxException {
        if (assets.getProtocol().equals("file")) {
            try (var namespaces = Files.list(Path.of(assets.toURI()))) {
                for (var file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                    this.read(Files.newInputStream(file));
                }
            }
        }
    }

    private void read(InputStream stream) {
        try (var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> this.entries.put(e.getKey(), e.getValue().getAsString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
