// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** The fluid in a block; the stand-in's water and lava blocks are always sources. */
public record FluidState(Fluid fluid, boolean isSource) {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, false);

    public boolean is(TagKey<Fluid> tag) { return tag.contains(fluid.id()); }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
}
