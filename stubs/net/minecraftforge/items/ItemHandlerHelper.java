// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Gives items to players. */
public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Puts the stack in the player's inventory, merging with like stacks first. */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        player.getInventory().add(stack);
    }
}
