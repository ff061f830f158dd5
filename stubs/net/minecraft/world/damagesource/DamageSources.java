// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Makes damage sources. */
public class DamageSources {
    /** A source of the type with that id (as "in_fire"), or null if there is none. */
    public DamageSource byName(String id, Entity attacker) {
        return BuiltInRegistries.DAMAGE_TYPE.get(Identifier.parse(id))
                .map(h -> new DamageSource(h, attacker, attacker)).orElse(null);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        // Damage types are looked up in the built-in registry here, which DamageTypes fills. In
        // the game they are data-driven and come from the level's registry access.
        Holder<DamageType> type = BuiltInRegistries.DAMAGE_TYPE.get(key.identifier()).orElseThrow();
        return new DamageSource(type, direct, causing);
    }

    private DamageSource source(ResourceKey<DamageType> key) { return source(key, null, null); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource sonicBoom(Entity entity) { return source(DamageTypes.SONIC_BOOM, entity, entity); }

    public DamageSource explosion(Entity direct, Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    static {
        DamageTypes.GENERIC.identifier();
    }
}
