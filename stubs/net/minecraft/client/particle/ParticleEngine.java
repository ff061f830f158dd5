// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/**
 * Makes particles through the provider registered for their type. The game's own types draw as
 * plain particles; a mod type with no provider is not drawn. What was drawn, and by which
 * particle class, is kept for the console.
 */
public class ParticleEngine {
    /** Makes a provider from the sprites of the type's definition file. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final RandomSource random = RandomSource.create(0);
    /** Particle description to the class that drew it ("no provider" if none). */
    public final Map<String, String> drawn = new LinkedHashMap<>();

    /** Reads {@code assets/<namespace>/particles/<path>.json} and registers the provider. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        String file = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        List<Identifier> textures = new ArrayList<>();
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("Missing particle definition " + file);
            for (JsonElement t : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures")) {
                textures.add(Identifier.parse(t.getAsString()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        List<Identifier> sprites = List.copyOf(textures);
        providers.put(type, registration.create(() -> sprites));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z,
                                                               double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Particle particle = null;
        if (provider != null) {
            particle = provider.createParticle(options, level, x, y, z, xd, yd, zd, random);
        } else if ("minecraft".equals(BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType()).getNamespace())) {
            particle = new Particle(level, x, y, z);
        }
        drawn.put(options.describe(), particle == null ? "no provider" : particle.getClass().getSimpleName());
        return particle;
    }
}
