// Stand-in for Brigadier, written for this mod's callers; not Mojang's code.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** The command tree: registers commands and runs lines of words separated by single spaces. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses the line and runs the command it reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        int cursor = 0;
        // Brigadier reads each argument with its own type, but this stub splits on single spaces,
        // so every argument is one word.
        String[] words = input.split(" ", -1);
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child instanceof ArgumentCommandNode<S, ?> argument) {
                        // Only the first argument child is tried, and its parse error is thrown at
                        // once; Brigadier tries each argument child first.
                        arguments.put(argument.getName(), argument.getType().parse(word, input, cursor));
                        next = child;
                        break;
                    }
                }
            }
            if (next == null) {
                int end = cursor + word.length();
                throw node == root
                        ? new CommandSyntaxException("Unknown or incomplete command, see below for error", input, end)
                        : new CommandSyntaxException("Incorrect argument for command", input, end);
            }
            node = next;
            cursor += word.length() + 1;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
