// Stand-in for the Brigadier command library: an error in command input, optionally pointing at a position.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {

    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

    private static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString());
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = this.message.getString();
        if (this.input == null || this.cursor < 0) {
            return text;
        }
        return text + " at position " + this.cursor + ": " + describeContext();
    }

    // The input up to the cursor (at most the last few characters), followed by a marker.
    private String describeContext() {
        int end = Math.min(this.input.length(), this.cursor);
        int start = Math.max(0, end - CONTEXT_AMOUNT);
        String prefix = start > 0 ? "..." : "";
        return prefix + this.input.substring(start, end) + "<--[HERE]";
    }

    public Message getRawMessage() {
        return this.message;
    }

    public String getInput() {
        return this.input;
    }

    public int getCursor() {
        return this.cursor;
    }
}
