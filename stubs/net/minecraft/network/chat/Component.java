// Stand-in for the game's chat text: literal or translated, resolved to a plain string.
package net.minecraft.network.chat;

public interface Component extends com.mojang.brigadier.Message {

    String getString();

    MutableComponent copy();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }
}
