// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray to cast through the blocks. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }

    /** Which shape of a block stops the ray: its collision box. */
    public enum Block {
        COLLIDER
    }

    /** Which fluids stop the ray: none. */
    public enum Fluid {
        NONE
    }
}
