// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A particle on the client. */
public class Particle {
    protected final ClientLevel level;
    protected final double x, y, z;

    public Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
