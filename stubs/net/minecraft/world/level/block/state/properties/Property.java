// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.block.state.properties;

/** A named property of a block state. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }

    public String getName() { return name; }

    public abstract boolean isPossible(T value);
}
