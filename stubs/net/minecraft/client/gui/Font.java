// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.gui;

/** The text font: six pixels a character. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }
}
