// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.gui.screens;

/** A screen over the game. */
public abstract class Screen {
}
