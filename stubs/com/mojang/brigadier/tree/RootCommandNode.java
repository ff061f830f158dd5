// Stand-in for Brigadier, written for this mod's callers; not Mojang's code.
package com.mojang.brigadier.tree;

/** The root of the command tree. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null); }

    @Override
    public String getName() { return ""; }
}
