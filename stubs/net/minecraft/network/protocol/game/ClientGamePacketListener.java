// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.protocol.game;

/** The client's side of the game connection. */
public interface ClientGamePacketListener {
}
