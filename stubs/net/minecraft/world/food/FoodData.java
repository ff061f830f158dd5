// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.food;

/** A player's hunger: food level 0 to 20 and saturation up to it. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    private void add(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition));
        saturationLevel = Math.max(0, Math.min(foodLevel, saturationLevel + saturation));
    }

    /** As the game: saturation is nutrition times the modifier times two. */
    public void eat(int nutrition, float saturationModifier) { add(nutrition, nutrition * saturationModifier * 2.0F); }

    public void eat(FoodProperties food) { add(food.nutrition(), food.saturation()); }

    public boolean needsFood() { return foodLevel < 20; }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int level) { foodLevel = level; }
}
