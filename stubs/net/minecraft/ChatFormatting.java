// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft;

/** Text colours and styles: the sixteen colours come first. */
public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    public boolean isColor() { return ordinal() <= WHITE.ordinal(); }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
