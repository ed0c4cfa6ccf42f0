// Stand-in for the Brigadier command library: a [start, end) span of the command input.
package com.mojang.brigadier.context;

import java.util.Objects;

/**
 * Unlike Brigadier's class, this stub has no isEmpty, getLength, get or toString, so a range
 * prints as the default object text.
 */
public class StringRange {

    private final int start;
    private final int end;

    public StringRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static StringRange at(int position) {
        return new StringRange(position, position);
    }

    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }

    public static StringRange encompassing(StringRange a, StringRange b) {
        return new StringRange(Math.min(a.start, b.start), Math.max(a.end, b.end));
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringRange range && range.start == this.start && range.end == this.end;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.start, this.end);
    }
}
