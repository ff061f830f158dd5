// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;

/** The fluids. */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid(Identifier.withDefaultNamespace("empty"));
    public static final Fluid WATER = new Fluid(Identifier.withDefaultNamespace("water"));
    public static final Fluid LAVA = new Fluid(Identifier.withDefaultNamespace("lava"));

    private Fluids() {}
}
