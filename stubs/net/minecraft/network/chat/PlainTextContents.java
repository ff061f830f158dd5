// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.chat;

/** Literal text. */
public record PlainTextContents(String text) implements ComponentContents {
}
