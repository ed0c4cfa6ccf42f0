package net.threetag.palladium.config;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.threetag.palladium.entity.ArmorStandInteractions;

/**
 * The mod's server settings, read from its server config file.
 */
public class PalladiumServerConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Which armor stands swap armor with a sneaking player's right-click: all, only suit stands, or none.
     */
    public static final ModConfigSpec.EnumValue<ArmorStandInteractions.SwapMode> ARMOR_STAND_SWAP = BUILDER.defineEnum("armor_stand_swap", ArmorStandInteractions.SwapMode.ALL);

    public static final ModConfigSpec SPEC = BUILDER.build();
}
