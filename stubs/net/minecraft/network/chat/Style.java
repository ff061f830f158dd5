// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/** Colour and decorations of a piece of text. */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final ChatFormatting color;
    private final Set<ChatFormatting> decorations;

    private Style(ChatFormatting color, Set<ChatFormatting> decorations) {
        this.color = color;
        this.decorations = decorations;
    }

    public ChatFormatting getColor() { return color; }

    /** The style with that colour or decoration added; RESET clears it. */
    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return EMPTY;
        if (format.isColor()) return new Style(format, decorations);
        Set<ChatFormatting> d = decorations.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(decorations);
        d.add(format);
        return new Style(color, d);
    }

    @Override
    public String toString() { return "Style{color=" + color + ", " + decorations + "}"; }
}
