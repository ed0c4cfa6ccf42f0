// Stand-in for the game's pack source: where a pack comes from, compared by identity.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

import java.util.function.UnaryOperator;

public final class PackSource {

    public static final PackSource DEFAULT = create(UnaryOperator.identity(), true);
    /**
     * Leaves titles undecorated, unlike the game's built-in source, which adds a source label.
     */
    public static final PackSource BUILT_IN = create(UnaryOperator.identity(), true);

    private final UnaryOperator<Component> decorator;
    private final boolean shouldAddAutomatically;

    private PackSource(UnaryOperator<Component> decorator, boolean shouldAddAutomatically) {
        this.decorator = decorator;
        this.shouldAddAutomatically = shouldAddAutomatically;
    }

    public static PackSource create(UnaryOperator<Component> decorator, boolean shouldAddAutomatically) {
        return new PackSource(decorator, shouldAddAutomatically);
    }

}
