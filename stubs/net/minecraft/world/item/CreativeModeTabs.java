// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The creative tabs. */
public final class CreativeModeTabs {
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = new LinkedHashMap<>();
    /**
     * The only tab here, with an empty list; the game has many and fills their lists.
     */
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = tab("tools_and_utilities", "tools");

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> tab(String id, String langKey) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(id));
        TABS.put(key, new CreativeModeTab(Component.translatable("itemGroup." + langKey)));
        return key;
    }

    public static Map<ResourceKey<CreativeModeTab>, CreativeModeTab> tabs() { return TABS; }
}
