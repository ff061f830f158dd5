// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.block.state.properties;

/** A whole number within a range. */
public final class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    private IntegerProperty(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    @Override
    public boolean isPossible(Integer value) { return value >= min && value <= max; }
}
