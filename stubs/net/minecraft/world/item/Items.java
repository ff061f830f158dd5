// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;

/** The game's items that the mod and the console use, with the game's food values. */
public final class Items {
    public static final Item AIR = register("air", "Air", new Item.Properties());
    public static final Item STONE = register("stone", "Stone", new Item.Properties());
    public static final Item SUGAR = register("sugar", "Sugar", new Item.Properties());
    public static final Item CANDLE = register("candle", "Candle", new Item.Properties());
    public static final Item GLASS_BOTTLE = register("glass_bottle", "Glass Bottle", new Item.Properties());
    /**
     * Carries no default potion contents here, so it leaves no glass bottle unless contents are
     * set on the stack; the game's potion has empty contents by default.
     */
    public static final Item POTION = register("potion", "Potion",
            new Item.Properties().stacksTo(1).component(net.minecraft.core.component.DataComponents.CONSUMABLE, Consumable.DRINK));
    /**
     * Takes 1.6 seconds here; the game's honey bottle takes two and also cures poison.
     */
    public static final Item HONEY_BOTTLE = register("honey_bottle", "Honey Bottle", new Item.Properties().stacksTo(16)
            .food(new FoodProperties(6, 1.2F, false)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, Consumable.DRINK));
    public static final Item COOKIE = food("cookie", "Cookie", 2, 0.4F);
    public static final Item PUMPKIN_PIE = food("pumpkin_pie", "Pumpkin Pie", 8, 4.8F);
    /**
     * Leaves no bowl here, unlike the game.
     */
    public static final Item RABBIT_STEW = register("rabbit_stew", "Rabbit Stew",
            new Item.Properties().stacksTo(1).food(new FoodProperties(10, 12.0F, false)));
    public static final Item COOKED_SALMON = food("cooked_salmon", "Cooked Salmon", 6, 9.6F);
    public static final Item COOKED_CHICKEN = food("cooked_chicken", "Cooked Chicken", 6, 7.2F);
    public static final Item COOKED_RABBIT = food("cooked_rabbit", "Cooked Rabbit", 5, 6.0F);
    public static final Item COOKED_COD = food("cooked_cod", "Cooked Cod", 5, 6.0F);
    public static final Item RABBIT = food("rabbit", "Raw Rabbit", 3, 1.8F);
    public static final Item SPIDER_EYE = food("spider_eye", "Spider Eye", 2, 3.2F);
    public static final Item CHICKEN = food("chicken", "Raw Chicken", 2, 1.2F);
    public static final Item SALMON = food("salmon", "Raw Salmon", 2, 0.4F);
    public static final Item COD = food("cod", "Raw Cod", 2, 0.4F);
    public static final Item TROPICAL_FISH = food("tropical_fish", "Tropical Fish", 1, 0.2F);
    public static final Item PUFFERFISH = food("pufferfish", "Pufferfish", 1, 0.2F);
    public static final Item ROTTEN_FLESH = food("rotten_flesh", "Rotten Flesh", 4, 0.8F);

    private Items() {}

    private static Item food(String id, String name, int nutrition, float saturation) {
        return register(id, name, new Item.Properties().food(new FoodProperties(nutrition, saturation, false)));
    }

    private static Item register(String id, String name, Item.Properties properties) {
        Identifier location = Identifier.withDefaultNamespace(id);
        Item item = new Item(properties.setId(ResourceKey.create(Registries.ITEM, location)));
        item.englishName = name;
        BuiltInRegistries.ITEM.register(location, item);
        return item;
    }
}
