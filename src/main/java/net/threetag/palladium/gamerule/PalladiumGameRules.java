package net.threetag.palladium.gamerule;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gamerules.GameRules;

public class PalladiumGameRules {

    /**
     * Whether powers may break blocks, on top of the mob griefing rule.
     */
    public static final GameRules.Key POWER_GRIEFING = GameRules.register("palladium:powerGriefing", true);

    /**
     * Loads the class, which registers the rules.
     */
    public static void init() {
    }

    public static boolean allowsPowerGriefing(ServerLevel level) {
        return level.getGameRules().getBoolean(POWER_GRIEFING) && level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }
}
