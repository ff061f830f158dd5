// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The game's damage types. */
public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire");
    public static final ResourceKey<DamageType> LAVA = register("lava");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt");
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall");
    public static final ResourceKey<DamageType> DROWN = register("drown");
    public static final ResourceKey<DamageType> FALL = register("fall");
    public static final ResourceKey<DamageType> OUT_OF_WORLD = register("out_of_world");
    public static final ResourceKey<DamageType> GENERIC = register("generic");
    public static final ResourceKey<DamageType> MAGIC = register("magic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion");
    public static final ResourceKey<DamageType> SONIC_BOOM = register("sonic_boom");

    private DamageTypes() {}

    private static ResourceKey<DamageType> register(String id) {
        Identifier location = Identifier.withDefaultNamespace(id);
        // Here each key also registers a DamageType whose message id is the bare path. The game
        // loads damage types from data, with message ids such as inFire for in_fire.
        BuiltInRegistries.DAMAGE_TYPE.register(location, new DamageType(id));
        return ResourceKey.create(Registries.DAMAGE_TYPE, location);
    }
}
