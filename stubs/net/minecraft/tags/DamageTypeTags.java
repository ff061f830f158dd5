// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

/** The damage type tags the mod asks about, with the game's members. */
public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = TagKey.of(Registries.DAMAGE_TYPE, "is_fire",
            "in_fire", "campfire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE =
            TagKey.of(Registries.DAMAGE_TYPE, "bypasses_resistance", "out_of_world", "generic_kill");
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY =
            TagKey.of(Registries.DAMAGE_TYPE, "bypasses_invulnerability", "out_of_world", "generic_kill");

    private DamageTypeTags() {}
}
