// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.food;

/** What a food gives: hunger points and saturation. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
