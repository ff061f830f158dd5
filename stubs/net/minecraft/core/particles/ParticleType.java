// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.core.particles;

/** A kind of particle. */
public abstract class ParticleType<T extends ParticleOptions> {
    /** @param overrideLimiter whether its particles show past the usual distance (all show here) */
    protected ParticleType(boolean overrideLimiter) {}
}
