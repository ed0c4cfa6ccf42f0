// Stand-in for the loader's transfer API: a handler whose contents are stored in the accessed item itself.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;

import java.util.Objects;

public abstract class ItemAccessResourceHandler<T extends Resource> implements ResourceHandler<T> {

    protected final ItemAccess itemAccess;
    private final int size;

    protected ItemAccessResourceHandler(ItemAccess itemAccess, int size) {
        this.itemAccess = itemAccess;
        this.size = size;
    }

    protected abstract T getResourceFrom(ItemResource accessResource, int index);

    protected abstract int getAmountFrom(ItemResource accessResource, int index);

    /**
     * @return the item that holds the new contents, or an empty resource when the item can't hold them
     */
    protected abstract ItemResource update(ItemResource accessResource, int index, T newResource, int newAmount);

    protected abstract int getCapacity(int index, T resource);

    @Override
    public int size() {
        return this.size;
    }

    /**
     * Insert and extract take no transaction and change the item at once, so nothing can be rolled
     * back; the loader's methods take a transaction context and apply only when it commits.
     */
    @Override
    public int insert(int index, T resource, int amount) {
        Objects.checkIndex(index, this.size);
        var access = this.itemAccess.getResource();
        T current = this.getResourceFrom(access, index);
        if (resource.isEmpty() || amount <= 0 || (!current.isEmpty() && !current.equals(resource))) {
            return 0;
        }
        int stored = this.getAmountFrom(access, index);
        int inserted = Math.min(amount, this.getCapacity(index, resource) - stored);
        return inserted > 0 && this.exchange(this.update(access, index, resource, stored + inserted)) ? inserted : 0;
    }

    @Override
    public int extract(int index, T resource, int amount) {
        Objects.checkIndex(index, this.size);
        var access = this.itemAccess.getResource();
        if (resource.isEmpty() || amount <= 0 || !this.getResourceFrom(access, index).equals(resource)) {
            return 0;
        }
        int stored = this.getAmountFrom(access, index);
        int extracted = Math.min(amount, stored);
        return extracted > 0 && this.exchange(this.update(access, index, resource, stored - extracted)) ? extracted : 0;
    }

    private boolean exchange(ItemResource newResource) {
        return !newResource.isEmpty() && this.itemAccess.exchange(newResource, 1) == 1;
    }
}
