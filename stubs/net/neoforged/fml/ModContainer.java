// Stand-in for the loader's container of a loaded mod: its id and the configs it registers.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {

    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    /**
     * Loads the config from {@code <gameDir>/config/<modid>-<type>.toml}.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load(FMLPaths.GAMEDIR.get().resolve("config").resolve(this.modId + "-" + type.extension() + ".toml"));
    }
}
