// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity.player;

/** The two player models. */
public enum PlayerModelType {
    WIDE, SLIM
}
