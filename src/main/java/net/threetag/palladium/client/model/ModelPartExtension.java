package net.threetag.palladium.client.model;

import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * What the mod adds to model parts.
 */
public interface ModelPartExtension {

    /**
     * The box around the part's cubes, in pixels.
     */
    @Nullable
    AABB palladium$getBoundingBox();
}
