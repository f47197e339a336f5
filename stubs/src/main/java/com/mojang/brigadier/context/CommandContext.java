// Stand-in for Brigadier's CommandContext (not the real library): the source and the parsed arguments of a command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;
    private final List<ParsedCommandNode<S>> nodes;
    private final CommandContext<S> child;

    public CommandContext(S source, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command,
                          List<ParsedCommandNode<S>> nodes, CommandContext<S> child) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.nodes = nodes;
        this.child = child;
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean hasNodes() {
        return !nodes.isEmpty();
    }

    public CommandContext<S> getChild() {
        return child;
    }

    /** The argument parsed under this name; an argument that was not typed throws IllegalArgumentException. */
    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        if (wrap(clazz).isAssignableFrom(result.getClass())) return (V) result;
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
                + ", not " + clazz);
    }

    /**
     * Only five primitives are wrapped here, unlike Brigadier, which wraps every primitive. For
     * byte, short or char the primitive class is returned unchanged, so getArgument then always
     * throws.
     */
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        return type;
    }
}
