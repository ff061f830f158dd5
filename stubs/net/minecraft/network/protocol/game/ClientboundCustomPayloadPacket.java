// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;

/** Bytes on a mod's channel. */
public record ClientboundCustomPayloadPacket(Identifier channel, byte[] data) implements Packet<ClientGamePacketListener> {
}
