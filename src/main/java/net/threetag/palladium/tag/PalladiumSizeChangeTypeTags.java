package net.threetag.palladium.tag;

import net.minecraft.tags.TagKey;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.entity.sizechange.SizeChangeType;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

public class PalladiumSizeChangeTypeTags {

    /**
     * Size change types whose growth breaks the blocks in the way and pushes entities aside.
     */
    public static final TagKey<SizeChangeType> DESTRUCTIVE = TagKey.create(PalladiumRegistryKeys.SIZE_CHANGE_TYPE, Palladium.id("destructive"));
}
