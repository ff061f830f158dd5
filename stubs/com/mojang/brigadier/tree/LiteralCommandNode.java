// Stand-in for Brigadier, written for this mod's callers; not Mojang's code.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

/** A word that must be typed as it is. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }

    @Override
    public String getName() { return literal; }
}
