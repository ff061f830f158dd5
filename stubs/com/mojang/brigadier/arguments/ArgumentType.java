// Stand-in for Brigadier, written for this mod's callers; not Mojang's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one word of a command line into a value. */
public interface ArgumentType<T> {
    /** @param word the word; @param input the whole line and @param start where the word starts, for errors */
    T parse(String word, String input, int start) throws CommandSyntaxException;
}
