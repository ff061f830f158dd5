// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

/** The item tags. */
public final class ItemTags {
    public static final TagKey<Item> CANDLES = TagKey.of(Registries.ITEM, "candles", "candle", "white_candle",
            "red_candle", "black_candle");

    private ItemTags() {}
}
