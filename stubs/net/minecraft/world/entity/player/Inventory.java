// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A player's 36 slots (the first is the selected one, the main hand) and the off hand. */
public class Inventory {
    private final List<ItemStack> items = new ArrayList<>();
    private ItemStack offhand = ItemStack.EMPTY;
    private int selected;

    public Inventory() {
        for (int i = 0; i < 36; i++) items.add(ItemStack.EMPTY);
    }

    public ItemStack getSelectedItem() { return items.get(selected); }

    public void setSelectedItem(ItemStack stack) { items.set(selected, stack); }

    public ItemStack getOffhand() { return offhand; }

    public void setOffhand(ItemStack stack) { offhand = stack; }

    public List<ItemStack> getItems() { return items; }

    /** Merges into like stacks, then fills empty slots; what does not fit stays in the stack. */
    public boolean add(ItemStack stack) {
        for (ItemStack slot : items) {
            if (stack.isEmpty()) break;
            if (!slot.isEmpty() && slot.isSameItemSameComponents(stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }
}
