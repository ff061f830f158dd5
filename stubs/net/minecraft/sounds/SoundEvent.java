// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound. */
public record SoundEvent(Identifier location) {
}
