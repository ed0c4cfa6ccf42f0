package net.threetag.palladium.client.gui.widget.tree;

import net.minecraft.util.StringRepresentable;

import org.jspecify.annotations.NonNull;

/**
 * The state of a power tree node, and of the connections between nodes.
 */
public enum PowerTreeState implements StringRepresentable {

    LOCKED("locked"),
    AVAILABLE("available"),
    UNLOCKED("unlocked");

    private final String name;

    PowerTreeState(String name) {
        this.name = name;
    }

    /**
     * A connection is unlocked when both ends are, available when it leads from an unlocked node to one
     * that is not, and locked otherwise.
     */
    public static PowerTreeState connection(PowerTreeState from, PowerTreeState to) {
        if (from != UNLOCKED) {
            return LOCKED;
        }
        return to == UNLOCKED ? UNLOCKED : AVAILABLE;
    }

    @Override
    public @NonNull String getSerializedName() {
        return this.name;
    }
}
