// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.phys;

/** What a ray met. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 getLocation() { return location; }

    public abstract Type getType();

    /** Whether anything was met. */
    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
