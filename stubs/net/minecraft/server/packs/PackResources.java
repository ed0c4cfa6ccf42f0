// Stand-in for the game's pack resources: a pack folder or zip and the files in it.
package net.minecraft.server.packs;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.IoSupplier;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

public interface PackResources extends AutoCloseable {

    PackLocationInfo location();

    default String packId() {
        return this.location().id();
    }

    @Nullable
    IoSupplier<InputStream> getResource(PackType type, Identifier id);

    /**
     * Hands every file under {@code <type dir>/<namespace>/<path>/} (recursively) to the output,
     * skipping files whose path is not a valid identifier path.
     */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    /**
     * Reads the section from {@code pack.mcmeta}; null when the file or the section is missing.
     *
     * @throws IOException when the file can't be read, is not a JSON object, or the section fails to decode
     *                     (then the message is the codec's error message)
     */
    @Nullable
    <T> T getMetadataSection(MetadataSectionType<T> type) throws IOException;

    @Override
    void close();

    @FunctionalInterface
    interface ResourceOutput extends BiConsumer<Identifier, IoSupplier<InputStream>> {
    }
}
