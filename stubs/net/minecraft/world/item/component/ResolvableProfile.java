// Stand-in for the game's player profile component, by name.
package net.minecraft.world.item.component;

public record ResolvableProfile(String name) {
}
