// Stand-in for the game's resource manager: the files of a stack of packs, top-most pack winning.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.Identifier;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public interface ResourceManager {

    /**
     * The file from the top-most pack that has it.
     */
    Optional<Resource> getResource(Identifier id);

    /**
     * The file from every pack that has it, bottom pack first.
     */
    List<Resource> getResourceStack(Identifier id);

    /**
     * Every file under {@code <namespace>/<path>/} accepted by the filter, from the top-most pack that has it.
     */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

    /**
     * Every file under {@code <namespace>/<path>/} accepted by the filter with its stack (bottom first,
     * the last one is the used one), ordered by identifier.
     */
    Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter);
}
