// Stand-in for the game's game rules: named boolean rules with defaults, set per level.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {

    private static final Map<Key, Boolean> DEFAULTS = new HashMap<>();

    public static final Key RULE_MOBGRIEFING = register("mobGriefing", true);

    private final Map<Key, Boolean> values = new HashMap<>();

    public static Key register(String name, boolean defaultValue) {
        var key = new Key(name);
        DEFAULTS.put(key, defaultValue);
        return key;
    }

    public boolean getBoolean(Key key) {
        return this.values.getOrDefault(key, DEFAULTS.getOrDefault(key, false));
    }

    public void set(Key key, boolean value) {
        this.values.put(key, value);
    }

    public record Key(String name) {
    }
}
