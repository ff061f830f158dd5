// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.SimpleChannel;

/** The client's end of the connection: sends commands, handles what the server sends. */
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    /** The command runs on the server as this player. */
    public void sendCommand(String command) {
        minecraft.log.add("sends /" + command);
        // Runs the command at once on the server within this call, where the game sends it to the
        // server as a packet.
        serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), command);
    }

    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundSetActionBarTextPacket p) {
            minecraft.gui.setOverlayMessage(p.text());
        } else if (packet instanceof ClientboundSystemChatPacket p) {
            minecraft.gui.getChat().add(p.content());
        } else if (packet instanceof ClientboundSetEntityMotionPacket p && minecraft.level != null) {
            Entity e = minecraft.level.getEntity(p.id());
            if (e != null) e.setDeltaMovement(p.movement());
        } else if (packet instanceof ClientboundLevelParticlesPacket p && minecraft.level != null) {
            // Every particle starts at the same point with the distances as its motion, while the
            // game scatters them at random offsets around it.
            for (int i = 0; i < Math.max(1, p.count()); i++) {
                minecraft.particleEngine.createParticle(p.particle(), minecraft.level, p.x(), p.y(), p.z(),
                        p.xDist(), p.yDist(), p.zDist());
            }
        } else if (packet instanceof ClientboundCustomPayloadPacket p) {
            SimpleChannel.receive(p.channel(), p.data());
        }
    }
}
