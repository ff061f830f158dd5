// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.item;

/** How rare an item is. */
public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
