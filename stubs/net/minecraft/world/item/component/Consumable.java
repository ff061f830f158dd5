// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.item.component;

/** An item that is eaten or drunk over some seconds. */
public record Consumable(float consumeSeconds, boolean drink) {
    public static final Consumable FOOD = new Consumable(1.6F, false);
    public static final Consumable DRINK = new Consumable(1.6F, true);
}
