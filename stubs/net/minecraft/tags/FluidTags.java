// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

/** The fluid tags. */
public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.of(Registries.FLUID, "water", "water", "flowing_water");
    public static final TagKey<Fluid> LAVA = TagKey.of(Registries.FLUID, "lava", "lava", "flowing_lava");

    private FluidTags() {}
}
