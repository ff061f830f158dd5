// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;

/** A kind of fluid. */
public record Fluid(Identifier id) {
}
