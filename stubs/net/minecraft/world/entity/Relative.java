// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity;

/** Which coordinates of a teleport are relative. */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
