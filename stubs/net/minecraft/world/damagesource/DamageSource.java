// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** Damage of a type, with the entity that caused it and the one that dealt it. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Holder<DamageType> typeHolder() { return type; }

    /** The entity responsible, such as a shooter. */
    public Entity getEntity() { return causingEntity; }

    /** The entity that hit, such as a projectile. */
    public Entity getDirectEntity() { return directEntity; }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    public boolean is(TagKey<DamageType> tag) { return tag.contains(type.unwrapKey().map(ResourceKey::identifier).orElse(null)); }

    @Override
    public String toString() { return "DamageSource (" + type + ")"; }
}
