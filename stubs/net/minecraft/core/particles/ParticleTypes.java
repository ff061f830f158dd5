// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The game's particle types that the mod uses. */
public final class ParticleTypes {
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark");
    public static final SimpleParticleType EXPLOSION = register("explosion");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType LAVA = register("lava");
    public static final SimpleParticleType SNOWFLAKE = register("snowflake");
    public static final SimpleParticleType PORTAL = register("portal");
    /**
     * DUST here is a bare type with no codecs for its options, unlike the game's, whose particle
     * types carry codecs that read and write those options.
     */
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false) {});

    private ParticleTypes() {}

    private static SimpleParticleType register(String id) { return register(id, new SimpleParticleType(false)); }

    private static <T extends ParticleType<?>> T register(String id, T type) {
        BuiltInRegistries.PARTICLE_TYPE.register(Identifier.withDefaultNamespace(id), type);
        return type;
    }
}
