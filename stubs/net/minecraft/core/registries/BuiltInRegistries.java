// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;

/** The registries themselves. */
public final class BuiltInRegistries {
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    /**
     * Damage types sit in a fixed registry in this stub; in the game they are data-driven and come
     * from the server's registry access, not from BuiltInRegistries.
     */
    public static final Registry<DamageType> DAMAGE_TYPE = new Registry<>(Registries.DAMAGE_TYPE);
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION);
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE);
    private static final List<Registry<?>> ALL =
            List.of(MOB_EFFECT, PARTICLE_TYPE, ITEM, BLOCK, ENTITY_TYPE, DAMAGE_TYPE, POTION, ATTRIBUTE);

    private BuiltInRegistries() {}

    /** The registry with that key. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : ALL) {
            if (r.key() == key) return (Registry<T>) r;
        }
        throw new IllegalArgumentException("No registry " + key);
    }
}
