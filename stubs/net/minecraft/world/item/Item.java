// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.Level;

/** A kind of item and its default components. */
public class Item {
    private final Map<DataComponentType<?>, Object> components;
    private final ResourceKey<Item> key;
    String englishName;

    /**
     * Accepts properties without an id and leaves the key null; the game's item constructor throws
     * unless setId was called.
     */
    public Item(Properties properties) {
        components = properties.components;
        key = properties.key;
    }

    public ResourceKey<Item> getKey() { return key; }

    @SuppressWarnings("unchecked")
    public <T> T getDefault(DataComponentType<T> type) { return (T) components.get(type); }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : id.toLanguageKey("item");
    }

    public Component getName() { return englishName != null ? Component.literal(englishName) : Component.translatable(getDescriptionId()); }

    /**
     * A right-click with the item: food and drink start being used when they may be eaten;
     * anything else does nothing.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.get(DataComponents.CONSUMABLE) == null) return InteractionResult.PASS;
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && !player.canEat(food.canAlwaysEat())) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** The item has been eaten or drunk: feeds, takes one, and gives what is left in the hand. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        // Only feeds; the game also applies the food's effects, such as a spider eye's poison, and
        // plays the eating sound.
        if (food != null && entity instanceof Player player) player.getFoodData().eat(food);
        stack.consume(1, entity);
        // Only stacks with potion contents leave a glass bottle here; in the game a honey bottle
        // leaves one too.
        if (stack.get(DataComponents.POTION_CONTENTS) == null || !(entity instanceof Player player)
                || player.hasInfiniteMaterials()) {
            return stack;
        }
        ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
        if (stack.isEmpty()) return bottle;
        player.getInventory().add(bottle);
        return stack;
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item" : id.toString();
    }

    /** How to build an item. */
    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private ResourceKey<Item> key;

        public Properties() { components.put(DataComponents.MAX_STACK_SIZE, 64); components.put(DataComponents.RARITY, Rarity.COMMON); }

        public Properties setId(ResourceKey<Item> key) {
            this.key = key;
            return this;
        }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }

        public Properties food(FoodProperties food) {
            component(DataComponents.FOOD, food);
            return component(DataComponents.CONSUMABLE, Consumable.FOOD);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
