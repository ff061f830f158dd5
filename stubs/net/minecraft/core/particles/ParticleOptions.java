// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** A particle of some type, with its options. */
public interface ParticleOptions {
    ParticleType<?> getType();

    /** The type's id, with the options that tell particles of one type apart. */
    default String describe() {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(getType());
        return id == null ? "unregistered particle" : id.toString();
    }
}
