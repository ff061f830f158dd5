// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world;

/** The two hands. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
