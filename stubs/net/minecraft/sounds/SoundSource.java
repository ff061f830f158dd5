// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.sounds;

/** The volume slider a sound belongs to. */
public enum SoundSource {
    MASTER, NEUTRAL, PLAYERS, BLOCKS, HOSTILE
}
