// Stand-in for the game's multi-pack resource manager: a resource manager over a list of packs, bottom first.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

public class MultiPackResourceManager implements ResourceManager, AutoCloseable {

    private final PackType type;
    private final List<PackResources> packs;

    /**
     * Reads no filter sections from the packs' pack.mcmeta, so lower packs' files are never
     * hidden, unlike the game's manager, which applies those filters.
     */
    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        List<Resource> stack = this.getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.getLast());
    }

    @Override
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : this.packs) {
            IoSupplier<InputStream> supplier = pack.getResource(this.type, id);
            if (supplier != null) {
                stack.add(new Resource(pack, supplier));
            }
        }
        return stack;
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> result = new TreeMap<>();
        this.listResourceStacks(path, filter).forEach((id, stack) -> result.put(id, stack.getLast()));
        return result;
    }

    @Override
    public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
        Map<Identifier, List<Resource>> result = new TreeMap<>();
        for (PackResources pack : this.packs) {
            for (String namespace : pack.getNamespaces(this.type)) {
                pack.listResources(this.type, namespace, path, (id, supplier) -> {
                    if (filter.test(id)) {
                        result.computeIfAbsent(id, key -> new ArrayList<>()).add(new Resource(pack, supplier));
                    }
                });
            }
        }
        return result;
    }

    @Override
    public void close() {
        this.packs.forEach(PackResources::close);
    }
}
