// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.core.component;

/** A kind of value an item stack may carry. */
public final class DataComponentType<T> {
    private final String name;

    DataComponentType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
