// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Forge's view of a game registry. */
public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();
}
