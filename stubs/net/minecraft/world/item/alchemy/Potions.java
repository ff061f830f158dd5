// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The potions. */
public final class Potions {
    public static final Holder<Potion> WATER = BuiltInRegistries.POTION.register(Identifier.withDefaultNamespace("water"), new Potion("water"));

    private Potions() {}
}
