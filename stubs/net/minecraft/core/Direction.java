// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.core;

/** The six faces of a block. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
