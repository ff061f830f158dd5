// Stand-in for Brigadier, written for this mod's callers; not Mojang's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A decimal number. */
public final class DoubleArgumentType implements ArgumentType<Double> {
    private DoubleArgumentType() {}

    public static DoubleArgumentType doubleArg() { return new DoubleArgumentType(); }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word, String input, int start) throws CommandSyntaxException {
        int n = 0;
        while (n < word.length() && "0123456789.-".indexOf(word.charAt(n)) >= 0) n++;
        if (n == 0) throw new CommandSyntaxException("Expected double", input, start);
        try {
            // Trailing non-number characters fail here as an invalid double; Brigadier stops
            // before them and reports a missing separator.
            if (n < word.length()) throw new NumberFormatException();
            return Double.parseDouble(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + word + "'", input, start);
        }
    }
}
