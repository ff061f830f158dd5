// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client;

/** How far into the next tick a frame is drawn. */
public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {};
}
