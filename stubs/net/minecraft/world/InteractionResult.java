// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world;

/** How a use went. */
public enum InteractionResult {
    SUCCESS, CONSUME, FAIL, PASS
}
