// Stand-in for brigadier: holds the command tree and runs a typed line for a source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public void register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.children.put(node.name, node);
    }

    /**
     * Runs a line without its slash. Each word is matched by a literal child first, then by the
     * first argument child that parses it; children whose requirement fails are not there.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split("\\s+")) {
            CommandNode<S> literal = node.children.get(word);
            CommandNode<S> next = literal != null && literal.type == null && literal.requirement.test(source) ? literal : null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : node.children.values()) {
                if (next != null) break;
                if (child.type == null || !child.requirement.test(source)) continue;
                try {
                    arguments.put(child.name, child.type.parse(word));
                    next = child;
                } catch (CommandSyntaxException exception) {
                    error = exception;
                }
            }
            if (next == null) throw error != null ? error : unknown(input);
            node = next;
        }
        if (node.command == null) throw unknown(input);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: /" + input.trim());
    }
}
