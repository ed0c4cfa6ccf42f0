// Stand-in for the loader's transfer API: a fluid as a movable resource.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Holds only the fluid, without the data components that the loader's resource carries.
 */
public record FluidResource(Fluid fluid) implements Resource {

    public static final FluidResource EMPTY = new FluidResource(Fluids.EMPTY);

    public static FluidResource of(Fluid fluid) {
        return new FluidResource(fluid);
    }

    public Fluid getFluid() {
        return this.fluid;
    }

    @Override
    public boolean isEmpty() {
        return this.fluid == Fluids.EMPTY;
    }
}
