// Stand-in for the game's set of enabled features; every feature is enabled here.
package net.minecraft.world.flag;

public class FeatureFlagSet {

    public static final FeatureFlagSet ALL = new FeatureFlagSet();
}
