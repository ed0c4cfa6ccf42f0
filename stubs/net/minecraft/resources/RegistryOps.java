// Stand-in for the game's registry-aware ops: another format's ops plus a lookup of the registries.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public class RegistryOps<T> extends DelegatingOps<T> {

    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        super(delegate);
        this.lookupProvider = lookupProvider;
    }

    protected RegistryOps(RegistryOps<T> other) {
        this(other.delegate, other.lookupProvider);
    }

    /**
     * Keeps the provider as given; the game's create wraps it in a per-registry lookup.
     */
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate, lookupProvider);
    }

    public HolderLookup.Provider lookupProvider() {
        return this.lookupProvider;
    }
}
