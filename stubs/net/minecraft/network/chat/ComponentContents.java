// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.chat;

/** What a text component holds before its siblings. */
public interface ComponentContents {
    /** The plain text of these contents. */
    String text();
}
