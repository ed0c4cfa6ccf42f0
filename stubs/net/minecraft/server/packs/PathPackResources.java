// Stand-in for the game's folder pack: a pack read from a directory on disk.
package net.minecraft.server.packs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.IoSupplier;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public class PathPackResources implements PackResources {

    private final PackLocationInfo location;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.location = location;
        this.root = root.toAbsolutePath().normalize();
    }

    @Override
    public PackLocationInfo location() {
        return this.location;
    }

    @Override
    public @Nullable IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        Path namespaceDir = this.root.resolve(type.getDirectory()).resolve(id.getNamespace());
        Path file = namespaceDir.resolve(id.getPath()).normalize();
        if (!file.startsWith(namespaceDir) || !Files.isRegularFile(file)) {
            return null;
        }
        return () -> Files.newInputStream(file);
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path namespaceDir = this.root.resolve(type.getDirectory()).resolve(namespace);
        Path dir = namespaceDir.resolve(path).normalize();
        if (!dir.startsWith(namespaceDir) || !Files.isDirectory(dir)) {
            return;
        }
        // Any I/O or runtime error during the walk ends the listing without a message, where the
        // game logs such errors.
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(Files::isRegularFile).sorted().forEach(file -> {
                String inner = namespaceDir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                Identifier id = toIdentifier(namespace, inner);
                if (id != null) {
                    output.accept(id, () -> Files.newInputStream(file));
                }
            });
        } catch (IOException | RuntimeException e) {
            // An unreadable folder simply lists nothing more.
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new TreeSet<>();
        Path typeDir = this.root.resolve(type.getDirectory());
        if (!Files.isDirectory(typeDir)) {
            return namespaces;
        }
        try (Stream<Path> dirs = Files.list(typeDir)) {
            dirs.filter(Files::isDirectory)
                    .map(dir -> dir.getFileName().toString())
                    .filter(Identifier::isValidNamespace)
                    .forEach(namespaces::add);
        } catch (IOException e) {
            // An unreadable folder has no namespaces.
        }
        return namespaces;
    }

    @Override
    public @Nullable <T> T getMetadataSection(MetadataSectionType<T> type) throws IOException {
        Path file = this.root.resolve("pack.mcmeta");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try (InputStream in = Files.newInputStream(file)) {
            return readMetadata(type, in);
        }
    }

    @Override
    public void close() {
    }

    /**
     * Parses pack.mcmeta and decodes one section of it; shared with {@link FilePackResources}.
     */
    static <T> @Nullable T readMetadata(MetadataSectionType<T> type, InputStream in) throws IOException {
        // Bad JSON, a top-level value that is not an object, or a section that fails to decode all
        // throw IOException here; the game logs the error and returns null instead.
        JsonElement json;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader);
        } catch (JsonParseException e) {
            throw new IOException("Invalid pack.mcmeta: " + e.getMessage(), e);
        }
        if (!(json instanceof JsonObject object)) {
            throw new IOException("Invalid pack.mcmeta: not a JSON object");
        }
        JsonElement section = object.get(type.name());
        if (section == null) {
            return null;
        }
        DataResult<T> result = type.codec().parse(JsonOps.INSTANCE, section);
        if (result.error().isPresent()) {
            throw new IOException(result.error().get().message());
        }
        return result.result().orElse(null);
    }

    /**
     * The identifier for a file in a namespace, or null when the names are not valid identifier parts.
     */
    static @Nullable Identifier toIdentifier(String namespace, String path) {
        // Invalid names give null silently, where the game logs a warning and ignores the file.
        if (!Identifier.isValidNamespace(namespace) || !Identifier.isValidPath(path)) {
            return null;
        }
        return Identifier.fromNamespaceAndPath(namespace, path);
    }
}
