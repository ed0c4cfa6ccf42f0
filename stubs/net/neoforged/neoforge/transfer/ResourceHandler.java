// Stand-in for the loader's transfer API: slots of resources that can be inserted and extracted.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

public interface ResourceHandler<T extends Resource> {

    int size();

    /**
     * @return the amount inserted
     */
    int insert(int index, T resource, int amount);

    /**
     * @return the amount extracted
     */
    int extract(int index, T resource, int amount);
}
