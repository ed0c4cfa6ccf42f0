// Stand-in for the game's file-to-id converter: maps ids to files under a folder with an extension and back.
package net.minecraft.resources;

import net.minecraft.core.Registry;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import java.util.List;
import java.util.Map;

public class FileToIdConverter {

    private final String prefix;
    private final String extension;

    public String prefix() {
        return this.prefix;
    }

    public FileToIdConverter(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public static FileToIdConverter json(String name) {
        return new FileToIdConverter(name, ".json");
    }

    /**
     * JSON files in the registry's element folder: its path for the "minecraft" namespace, else "namespace/path".
     */
    public static FileToIdConverter registry(ResourceKey<? extends Registry<?>> key) {
        Identifier id = key.identifier();
        String directory = id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE)
                ? id.getPath()
                : id.getNamespace() + "/" + id.getPath();
        return json(directory);
    }

    public Identifier idToFile(Identifier id) {
        return id.withPath(this.prefix + "/" + id.getPath() + this.extension);
    }

    public Identifier fileToId(Identifier file) {
        String path = file.getPath();
        return file.withPath(path.substring(this.prefix.length() + 1, path.length() - this.extension.length()));
    }

    public Map<Identifier, Resource> listMatchingResources(ResourceManager manager) {
        return manager.listResources(this.prefix, id -> id.getPath().endsWith(this.extension));
    }

    public Map<Identifier, List<Resource>> listMatchingResourceStacks(ResourceManager manager) {
        return manager.listResourceStacks(this.prefix, id -> id.getPath().endsWith(this.extension));
    }
}
