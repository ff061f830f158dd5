// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level.levelgen;

/** Column heights. */
public final class Heightmap {
    private Heightmap() {}

    /** Which blocks count: here, the solid ones. */
    public enum Types {
        MOTION_BLOCKING
    }
}
