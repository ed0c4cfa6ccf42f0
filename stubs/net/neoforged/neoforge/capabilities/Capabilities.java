// Stand-in for the loader's built-in capabilities (those the mod uses).
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

public final class Capabilities {

    public static final class Fluid {
        @SuppressWarnings("unchecked")
        public static final ItemCapability<ResourceHandler<FluidResource>, ItemAccess> ITEM =
                ItemCapability.create(Identifier.fromNamespaceAndPath("neoforge", "fluid_handler_item"), (Class<ResourceHandler<FluidResource>>) (Class<?>) ResourceHandler.class, ItemAccess.class);
    }
}
