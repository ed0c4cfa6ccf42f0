// Stand-in for the Brigadier command library: an argument value and where it was read from.
package com.mojang.brigadier.context;

public class ParsedArgument<S, T> {

    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.result = result;
    }

    public T getResult() {
        return this.result;
    }
}
