// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

/** Particles for the client to show. */
public record ClientboundLevelParticlesPacket(ParticleOptions particle, double x, double y, double z, float xDist,
                                              float yDist, float zDist, float maxSpeed, int count)
        implements Packet<ClientGamePacketListener> {
}
