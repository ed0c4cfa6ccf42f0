/*
 * Wraps a plain JSON string and turns it into a literal text component on each call to get. The
 * context is not consulted, and the string is shown exactly as written, not translated.
 */
package net.threetag.palladium.logic.value.holder;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.threetag.palladium.logic.context.DataContext;

/**
 * A text, given as a plain string in JSON.
 */
public class TextComponentValueHolder {

    /**
     * Reads and writes the holder as the bare string.
     */
    public static final Codec<TextComponentValueHolder> CODEC = Codec.STRING.xmap(TextComponentValueHolder::new, holder -> holder.text);

    private final String text;

    public TextComponentValueHolder(String text) {
        this.text = text;
    }

    public Component get(DataContext context) {
        return Component.literal(this.text);
    }

    @Override
    public String toString() {
        return this.text;
    }
}
