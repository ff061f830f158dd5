// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.core.particles;

/** Coloured dust. */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public ParticleType<?> getType() { return ParticleTypes.DUST; }

    @Override
    public String describe() { return String.format("minecraft:dust #%06X", color & 0xFFFFFF); }
}
