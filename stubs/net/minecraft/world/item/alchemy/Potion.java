// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.item.alchemy;

/** A kind of potion. */
public record Potion(String name) {
}
