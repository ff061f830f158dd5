// Stand-in for Brigadier, written for this mod's callers; not Mojang's code.
package com.mojang.brigadier.exceptions;

/** A command line that cannot run, with the place where reading stopped. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public String getRawMessage() { return super.getMessage(); }

    public String getInput() { return input; }

    /** The last ten characters before the cursor, as the game shows them. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int end = Math.min(input.length(), cursor);
        return (end > 10 ? "..." : "") + input.substring(Math.max(0, end - 10), end) + "<--[HERE]";
    }
}
