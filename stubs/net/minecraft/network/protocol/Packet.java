// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.protocol;

/** Something one side sends the other. */
public interface Packet<T> {
}
