// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** The server's end of a player's connection; packets go to the client joined to it, if any. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private Consumer<Packet<?>> client;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** Joins the client that receives this player's packets (null to part). */
    public void setClient(Consumer<Packet<?>> client) { this.client = client; }

    public void send(Packet<?> packet) {
        if (client != null) client.accept(packet);
    }
}
