// Stand-in for the Brigadier command library: a text argument (one word, a quotable phrase, or the rest of the input).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {

    private enum Kind {
        WORD,
        QUOTABLE,
        GREEDY
    }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    /**
     * Only word() exists here, while Brigadier also has string() and greedyString(), so QUOTABLE
     * and GREEDY are never built.
     */
    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return switch (this.kind) {
            case WORD -> reader.readUnquotedString();
            case QUOTABLE -> reader.readString();
            case GREEDY -> readRest(reader);
        };
    }

    private static String readRest(StringReader reader) {
        String text = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return text;
    }
}
