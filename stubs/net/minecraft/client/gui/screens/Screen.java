// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** A screen over the game. */
public abstract class Screen {
    private final Component title;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }
}
