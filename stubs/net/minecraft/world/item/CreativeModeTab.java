// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** A tab of the creative inventory and what it lists. */
public class CreativeModeTab {
    private final Component name;
    private final List<ItemStack> items = new ArrayList<>();

    public CreativeModeTab(Component name) { this.name = name; }

    public Component getDisplayName() { return name; }

    public List<ItemStack> getDisplayItems() { return items; }
}
