// Stand-in for the game's zip pack: a pack read from a zip file.
package net.minecraft.server.packs;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.IoSupplier;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FilePackResources implements PackResources {

    private final PackLocationInfo location;
    private final Path zipFile;
    private @Nullable ZipFile zip;
    private boolean unavailable;

    public FilePackResources(PackLocationInfo location, Path zipFile) {
        this.location = location;
        this.zipFile = zipFile;
    }

    @Override
    public PackLocationInfo location() {
        return this.location;
    }

    /**
     * Opens the zip on first use; a zip that can't be opened, or a closed pack, behaves as an empty pack.
     */
    private @Nullable ZipFile zip() {
        if (this.zip == null && !this.unavailable) {
            try {
                this.zip = new ZipFile(this.zipFile.toFile());
            } catch (IOException e) {
                this.unavailable = true;
            }
        }
        return this.zip;
    }

    private @Nullable IoSupplier<InputStream> entry(String name) {
        ZipFile zip = this.zip();
        ZipEntry entry = zip == null ? null : zip.getEntry(name);
        if (entry == null || entry.isDirectory()) {
            return null;
        }
        return () -> zip.getInputStream(entry);
    }

    @Override
    public @Nullable IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        return this.entry(type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath());
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        ZipFile zip = this.zip();
        if (zip == null) {
            return;
        }
        String namespacePrefix = type.getDirectory() + "/" + namespace + "/";
        String prefix = namespacePrefix + (path.isEmpty() || path.endsWith("/") ? path : path + "/");
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.isDirectory() || !entry.getName().startsWith(prefix)) {
                continue;
            }
            Identifier id = PathPackResources.toIdentifier(namespace, entry.getName().substring(namespacePrefix.length()));
            if (id != null) {
                output.accept(id, () -> zip.getInputStream(entry));
            }
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new TreeSet<>();
        ZipFile zip = this.zip();
        if (zip == null) {
            return namespaces;
        }
        String prefix = type.getDirectory() + "/";
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            int end = name.indexOf('/', prefix.length());
            if (name.startsWith(prefix) && end > prefix.length()) {
                String namespace = name.substring(prefix.length(), end);
                // Invalid names are skipped silently, where the game logs a warning.
                if (Identifier.isValidNamespace(namespace)) {
                    namespaces.add(namespace);
                }
            }
        }
        return namespaces;
    }

    @Override
    public @Nullable <T> T getMetadataSection(MetadataSectionType<T> type) throws IOException {
        // A zip that can't be opened throws here; the game's zip pack returns null for missing or
        // unreadable metadata instead.
        if (this.zip() == null) {
            throw new IOException("Can't open pack zip " + this.zipFile);
        }
        IoSupplier<InputStream> file = this.entry("pack.mcmeta");
        if (file == null) {
            return null;
        }
        return PathPackResources.readMetadata(type, file.get());
    }

    @Override
    public void close() {
        this.unavailable = true;
        if (this.zip != null) {
            try {
                this.zip.close();
            } catch (IOException e) {
                // Nothing more to do for a zip that fails to close.
            }
            this.zip = null;
        }
    }
}
