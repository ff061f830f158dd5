// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/** Forge's registries. */
public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>() {
        @Override
        public ResourceKey<Registry<Item>> getRegistryKey() { return Registries.ITEM; }
    };

    private ForgeRegistries() {}
}
