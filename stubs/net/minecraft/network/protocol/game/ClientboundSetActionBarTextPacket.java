// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Puts the text on the client's action bar, in place of what was there. */
public record ClientboundSetActionBarTextPacket(Component text) implements Packet<ClientGamePacketListener> {
}
