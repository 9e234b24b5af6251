// Small working replacement of Brigadier's CommandDispatcher: holds the command tree, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(() -> "Unknown or incomplete command, see below for error");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(() -> "Incorrect argument for command");
    private static final SimpleCommandExceptionType TRAILING_DATA =
            new SimpleCommandExceptionType(() -> "Expected whitespace to end one argument, but found trailing data");

    private final CommandNode<S> root = new CommandNode<>("", s -> true, null);

    /** Where parsing stopped: the last node matched, the values read, the reader at the first word not
     *  understood, and the error of the argument that failed to read that word, if any. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> args, StringReader reader,
                            CommandSyntaxException error) {}

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a command typed without the leading slash. Nodes the source may not use are invisible. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> p = parse(input, source);
        if (p.error() != null) throw p.error();
        Command<S> command = p.node().getCommand();
        // A command cut short, or not understood right after a word that cannot run, is "unknown or
        // incomplete"; an extra word after a complete command is an incorrect argument.
        if (command == null) throw UNKNOWN_COMMAND.createWithContext(p.reader());
        if (p.reader().canRead()) throw UNKNOWN_ARGUMENT.createWithContext(p.reader());
        return command.run(new CommandContext<>(source, input, p.args()));
    }

    private Parse<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            if (node != root) reader.skip(); // the single space between words
            int wordStart = reader.getCursor();
            if (!reader.canRead() || reader.peek() == ' ') break;
            int end = input.indexOf(' ', wordStart);
            String word = input.substring(wordStart, end < 0 ? input.length() : end);
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.getName().equals(word) && child.canUse(source)) {
                    reader.setCursor(wordStart + word.length());
                    next = child;
                    break;
                }
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null || !(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                try {
                    Object value = arg.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') throw TRAILING_DATA.createWithContext(reader);
                    args.put(arg.getName(), value);
                    next = arg;
                } catch (CommandSyntaxException e) {
                    if (error == null) error = e;
                    reader.setCursor(wordStart);
                }
            }
            if (next == null) break;
            error = null;
            node = next;
        }
        return new Parse<>(node, args, reader, error);
    }

    /** Completions for the last word of the input (the text after its last space). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Parse<S> p = parse(input.substring(0, Math.max(0, start - 1)), source);
        if (p.error() != null || p.reader().canRead()) return Suggestions.empty();
        CommandContext<S> context = new CommandContext<>(source, input, p.args());
        SuggestionsBuilder literals = new SuggestionsBuilder(input, start);
        Map<String, Suggestion> found = new TreeMap<>();
        for (CommandNode<S> child : p.node().getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof ArgumentCommandNode<S, ?> arg) {
                try {
                    arg.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList()
                            .forEach(s -> found.put(s.getText(), s));
                } catch (CommandSyntaxException ignored) {
                    // an argument that cannot complete here offers nothing
                }
            } else if (child.getName().startsWith(literals.getRemainingLowerCase())) {
                literals.suggest(child.getName());
            }
        }
        literals.build().getList().forEach(s -> found.put(s.getText(), s));
        return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(found.values())));
    }
}
