// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.gui.screens;

/** The chat, opened with some text already typed. */
public class ChatScreen extends Screen {
    private final String initial;

    public ChatScreen(String initial) { this.initial = initial; }

    public String getInitial() { return initial; }

    @Override
    public String toString() { return "chat \"" + initial + "\""; }
}
