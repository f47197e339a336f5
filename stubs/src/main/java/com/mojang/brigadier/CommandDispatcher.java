// Stand-in for Brigadier's CommandDispatcher (not the real library): registers commands, parses and runs typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final char ARGUMENT_SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** A literal registered again under the same name is merged into the one already there. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses and runs a line typed without its leading slash; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getContext().isEmpty()) throw reader.error("Unknown command");
            throw reader.error("Incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        // A redirect goes on in a child context: the deepest one that read something runs.
        while (context.getChild() != null && context.getChild().hasNodes()) context = context.getChild();
        if (context.getCommand() == null) throw reader.error("Unknown or incomplete command");
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source, command.getCursor());
        return parseNodes(root, command, context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = originalReader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                // A RuntimeException thrown by a child's parse escapes here, whereas Brigadier
                // turns it into a syntax error for that child and goes on to the next one.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                reader.skip();
                if (child.getRedirect() != null) {
                    CommandContextBuilder<S> childContext = new CommandContextBuilder<>(source, reader.getCursor());
                    ParseResults<S> parse = parseNodes(child.getRedirect(), reader, childContext);
                    context.withChild(parse.getContext());
                    return new ParseResults<>(context, parse.getReader(), parse.getExceptions());
                }
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            // Prefer what read the whole line, then what read it without errors; ties keep registration order.
            potentials.sort((a, b) -> {
                if (!a.getReader().canRead() && b.getReader().canRead()) return -1;
                if (a.getReader().canRead() && !b.getReader().canRead()) return 1;
                if (a.getExceptions().isEmpty() && !b.getExceptions().isEmpty()) return -1;
                if (!a.getExceptions().isEmpty() && b.getExceptions().isEmpty()) return 1;
                return 0;
            });
            return potentials.get(0);
        }
        StringReader stopped = new StringReader(originalReader);
        stopped.setCursor(cursor);
        return new ParseResults<>(contextSoFar, stopped, errors);
    }
}
