// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.phys;

/** An immutable 2D vector; for movement input x is sideways and y is forward. */
public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0, 0);
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() { return String.format(java.util.Locale.ROOT, "(%.1f, %.1f)", x, y); }
}
