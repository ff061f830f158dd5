// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.damagesource;

/** A kind of damage. */
public record DamageType(String msgId) {
}
