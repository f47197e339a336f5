// Stand-in for Brigadier's CommandContextBuilder (not the real library): what the parser has read so far.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private S source;
    private Command<S> command;
    private CommandContextBuilder<S> child;
    private int start;
    private int end;

    public CommandContextBuilder(S source, int start) {
        this.source = source;
        this.start = start;
        this.end = start;
    }

    public S getSource() {
        return source;
    }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> withNode(int nodeStart, int nodeEnd) {
        // Records only that a node was read, unlike Brigadier, whose ParsedCommandNode stores the
        // node and its range.
        nodes.add(new ParsedCommandNode<>());
        start = Math.min(start, nodeStart);
        end = Math.max(end, nodeEnd);
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, start);
        copy.command = command;
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.child = child;
        copy.end = end;
        return copy;
    }

    public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) {
        this.child = child;
        return this;
    }

    /** True when nothing was read into this context. */
    public boolean isEmpty() {
        return start == end;
    }

    public CommandContext<S> build(String input) {
        // input is ignored in this stub, unlike Brigadier, whose built context keeps it with its
        // range.
        return new CommandContext<>(source, new LinkedHashMap<>(arguments), command, new ArrayList<>(nodes),
                child == null ? null : child.build(input));
    }
}
