// Stand-in for the game's editable chat text: its contents followed by appended parts.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has no equals or hashCode, so two components are equal only when they are the same object,
 * unlike the game's, which compares contents, style and siblings.
 */
public class MutableComponent implements Component {

    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component component) {
        this.siblings.add(component);
        return this;
    }

    public MutableComponent append(String text) {
        return this.append(Component.literal(text));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        this.style.add(format);
        return this;
    }

    @Override
    public MutableComponent copy() {
        var copy = new MutableComponent(this.text, this.args);
        copy.siblings.addAll(this.siblings);
        copy.style.addAll(this.style);
        return copy;
    }

    @Override
    public String getString() {
        var builder = new StringBuilder();
        if (this.args == null) {
            builder.append(this.text);
        } else {
            var strings = Arrays.stream(this.args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
            var pattern = Language.getInstance().getOrDefault(this.text);
            try {
                builder.append(String.format(pattern, strings));
            } catch (java.util.IllegalFormatException e) {
                builder.append(pattern);
            }
        }
        this.siblings.forEach(s -> builder.append(s.getString()));
        return builder.toString();
    }

    @Override
    public String toString() {
        return this.getString();
    }
}
