/*
 * Seeds the size change type registry with one entry under the "default" key: a change with
 * duration 20, sizes clamped between 1/16 and 16, cubic-in easing, the six default attribute
 * scalings, no sounds and no trails.
 */
package net.threetag.palladium.entity.sizechange;

import java.util.List;
import java.util.Optional;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import net.threetag.palladium.util.Easing;

public class PalladiumSizeChangeTypes {

    public static final ResourceKey<SizeChangeType> DEFAULT = ResourceKey.create(PalladiumRegistryKeys.SIZE_CHANGE_TYPE, Palladium.id("default"));

    public static void bootstrap(BootstrapContext<SizeChangeType> context) {
        context.register(DEFAULT, new SizeChangeType(20, 1F / 16F, 16F, Easing.INCUBIC,
                SizeChangeType.defaultAttributes(), Optional.empty(), Optional.empty(), List.of()));
    }

}
