// Stand-in for the Brigadier command library: one completion, i.e. text replacing a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

import java.util.Objects;

public class Suggestion {

    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() {
        return this.range;
    }

    public String getText() {
        return this.text;
    }

    // The same suggestion widened to a larger span, keeping the surrounding input unchanged.
    Suggestion expand(String command, StringRange wider) {
        if (wider.equals(this.range)) {
            return this;
        }
        String before = command.substring(wider.getStart(), this.range.getStart());
        String after = command.substring(this.range.getEnd(), wider.getEnd());
        return new Suggestion(wider, before + this.text + after, this.tooltip);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Suggestion suggestion && suggestion.range.equals(this.range) && suggestion.text.equals(this.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.range, this.text);
    }
}
