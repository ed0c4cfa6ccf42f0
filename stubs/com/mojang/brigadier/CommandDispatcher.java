// Stand-in for the Brigadier command library: owns the command tree; parses, executes and completes input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {

    private static final char ARGUMENT_SEPARATOR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this.root = new RootCommandNode<>();
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        CommandNode<S> inTree = this.root.getChild(node.getName());
        // Returns the node that ends up in the tree, which after a merge is the earlier one;
        // Brigadier returns the freshly built node.
        return inTree instanceof LiteralCommandNode<S> literal ? literal : node;
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source, this.root, command.getCursor());
        return parseNodes(this.root, command, context);
    }

    // Tries the children of a node at the reader's position and follows the best match downwards.
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : childrenToTry(node, originalReader)) {
            if (!child.canUse(contextSoFar.getSource())) {
                continue;
            }
            StringReader reader = new StringReader(originalReader);
            CommandContextBuilder<S> context = contextSoFar.copy();
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            ParseResults<S> result;
            // Brigadier also follows redirects at this step; this stub has none and descends only
            // into the child's own children.
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, context);
            } else {
                result = new ParseResults<>(context, reader, Map.of());
            }
            // Keeps the child whose reader got furthest and stops at the first that consumes all
            // input; Brigadier gathers every candidate and sorts them, preferring ones that read
            // everything and raised no errors.
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) {
                best = result;
            }
            if (!result.getReader().canRead()) {
                break;
            }
        }
        if (best == null) {
            return new ParseResults<>(contextSoFar, originalReader, errors);
        }
        return best;
    }

    // A literal naming the next word wins outright; otherwise only the argument children are tried.
    private List<CommandNode<S>> childrenToTry(CommandNode<S> node, StringReader reader) {
        String input = reader.getString();
        int end = input.indexOf(ARGUMENT_SEPARATOR, reader.getCursor());
        String word = input.substring(reader.getCursor(), end < 0 ? input.length() : end);
        if (node.getChild(word) instanceof LiteralCommandNode<S> literal) {
            return List.of(literal);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode) {
                arguments.add(child);
            }
        }
        return arguments;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            Map<CommandNode<S>, CommandSyntaxException> errors = parse.getExceptions();
            if (errors.size() == 1) {
                throw errors.values().iterator().next();
            }
            // The message depends on whether errors were recorded; Brigadier reports an unknown
            // command only when the parsed range is empty.
            if (errors.isEmpty()) {
                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
            }
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        Command<S> command = context.getCommand();
        if (command == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
        }
        return command.run(context);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getString().length());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContextBuilder<S> parsed = parse.getContext();
        String fullInput = parse.getReader().getString();
        String truncated = fullInput.substring(0, cursor);

        // Walk the nodes that end before the cursor; the last of them is the parent to complete under.
        CommandNode<S> parent = parsed.getRootNode();
        int start = parsed.getRange().getStart();
        CommandContextBuilder<S> soFar = new CommandContextBuilder<>(parsed.getSource(), parent, start);
        for (ParsedCommandNode<S> step : parsed.getNodes()) {
            if (step.getRange().getEnd() >= cursor) {
                break;
            }
            parent = step.getNode();
            start = step.getRange().getEnd() + 1;
            soFar.withNode(parent, step.getRange());
            soFar.withCommand(parent.getCommand());
            ParsedArgument<S, ?> argument = parsed.getArguments().get(parent.getName());
            if (parent instanceof ArgumentCommandNode && argument != null) {
                soFar.withArgument(parent.getName(), argument);
            }
        }
        // Built only from nodes and arguments ending before the cursor; Brigadier builds it from
        // the whole parse context.
        CommandContext<S> context = soFar.build(truncated);

        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parsed.getSource())) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(truncated, start)));
            } catch (CommandSyntaxException e) {
                // A provider that cannot read its context simply offers nothing.
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(ignored -> {
            List<Suggestions> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> future : futures) {
                all.add(future.join());
            }
            return Suggestions.merge(fullInput, all);
        });
    }
}
