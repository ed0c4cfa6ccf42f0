// Stand-in for the Brigadier command library: the errors raised by the dispatcher, readers and argument types.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {

    /**
     * This text differs from Brigadier's built-in message for an unknown command, which is just
     * "Unknown command".
     */
    private final SimpleCommandExceptionType dispatcherUnknownCommand =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private final SimpleCommandExceptionType dispatcherUnknownArgument =
        new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private final SimpleCommandExceptionType dispatcherExpectedArgumentSeparator =
        new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    /**
     * The lambda reads the minimum first and the found value second, the reverse of Brigadier,
     * whose integer argument passes the found value first when it raises this error.
     */
    private final Dynamic2CommandExceptionType integerTooLow = new Dynamic2CommandExceptionType(
        (minimum, found) -> new LiteralMessage("Integer must not be less than " + minimum + ", found " + found));
    private final Dynamic2CommandExceptionType integerTooHigh = new Dynamic2CommandExceptionType(
        (maximum, found) -> new LiteralMessage("Integer must not be more than " + maximum + ", found " + found));
    private final DynamicCommandExceptionType readerInvalidInt = new DynamicCommandExceptionType(
        value -> new LiteralMessage("Invalid integer '" + value + "'"));
    private final SimpleCommandExceptionType readerExpectedInt =
        new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    private final DynamicCommandExceptionType literalIncorrect = new DynamicCommandExceptionType(
        expected -> new LiteralMessage("Expected literal " + expected));
    private final SimpleCommandExceptionType readerExpectedStartOfQuote =
        new SimpleCommandExceptionType(new LiteralMessage("Expected quote to start a string"));
    private final SimpleCommandExceptionType readerExpectedEndOfQuote =
        new SimpleCommandExceptionType(new LiteralMessage("Unclosed quoted string"));

    public SimpleCommandExceptionType dispatcherUnknownCommand() {
        return this.dispatcherUnknownCommand;
    }

    public SimpleCommandExceptionType dispatcherUnknownArgument() {
        return this.dispatcherUnknownArgument;
    }

    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() {
        return this.dispatcherExpectedArgumentSeparator;
    }

    public Dynamic2CommandExceptionType integerTooLow() {
        return this.integerTooLow;
    }

    public Dynamic2CommandExceptionType integerTooHigh() {
        return this.integerTooHigh;
    }

    public DynamicCommandExceptionType readerInvalidInt() {
        return this.readerInvalidInt;
    }

    public SimpleCommandExceptionType readerExpectedInt() {
        return this.readerExpectedInt;
    }

    public DynamicCommandExceptionType literalIncorrect() {
        return this.literalIncorrect;
    }

    public SimpleCommandExceptionType readerExpectedStartOfQuote() {
        return this.readerExpectedStartOfQuote;
    }

    public SimpleCommandExceptionType readerExpectedEndOfQuote() {
        return this.readerExpectedEndOfQuote;
    }
}
