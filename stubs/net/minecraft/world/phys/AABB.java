// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** An axis-aligned box. */
public class AABB {
    private static final double EPSILON = 1.0E-7;
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB inflate(double d) { return inflate(d, d, d); }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(Vec3 d) { return move(d.x, d.y, d.z); }

    /** Grows the box on the side the movement goes to. */
    public AABB expandTowards(Vec3 d) {
        return new AABB(minX + Math.min(0, d.x), minY + Math.min(0, d.y), minZ + Math.min(0, d.z),
                maxX + Math.max(0, d.x), maxY + Math.max(0, d.y), maxZ + Math.max(0, d.z));
    }

    /** The smallest box holding both. */
    public AABB minmax(AABB o) {
        return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(Vec3 p) { return contains(p.x, p.y, p.z); }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    /**
     * Where the segment enters the box through one of the faces that look towards its start.
     * A segment that starts inside the box enters through none and gives nothing.
     */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] t = {1.0};
        if (clipFace(from, to, t) == null) return Optional.empty();
        return Optional.of(from.add(to.subtract(from).scale(t[0])));
    }

    /** The face that {@link #clip} goes through (null if none); t[0] becomes its fraction. */
    public Direction clipFace(Vec3 from, Vec3 to, double[] t) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        Direction hit = null;
        if (dx > EPSILON && face(t, from.x, minX, dx, from.y, dy, minY, maxY, from.z, dz, minZ, maxZ)) hit = Direction.WEST;
        if (dx < -EPSILON && face(t, from.x, maxX, dx, from.y, dy, minY, maxY, from.z, dz, minZ, maxZ)) hit = Direction.EAST;
        if (dy > EPSILON && face(t, from.y, minY, dy, from.x, dx, minX, maxX, from.z, dz, minZ, maxZ)) hit = Direction.DOWN;
        if (dy < -EPSILON && face(t, from.y, maxY, dy, from.x, dx, minX, maxX, from.z, dz, minZ, maxZ)) hit = Direction.UP;
        if (dz > EPSILON && face(t, from.z, minZ, dz, from.x, dx, minX, maxX, from.y, dy, minY, maxY)) hit = Direction.NORTH;
        if (dz < -EPSILON && face(t, from.z, maxZ, dz, from.x, dx, minX, maxX, from.y, dy, minY, maxY)) hit = Direction.SOUTH;
        return hit;
    }

    /** Tests one face plane; keeps the nearest crossing found so far in t[0]. */
    private static boolean face(double[] t, double start, double plane, double d,
                                double a, double da, double minA, double maxA,
                                double b, double db, double minB, double maxB) {
        double s = (plane - start) / d;
        if (s < 0 || s > t[0]) return false;
        double pa = a + da * s, pb = b + db * s;
        if (pa < minA - EPSILON || pa > maxA + EPSILON || pb < minB - EPSILON || pb > maxB + EPSILON) return false;
        t[0] = s;
        return true;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "AABB[%.2f, %.2f, %.2f -> %.2f, %.2f, %.2f]", minX, minY, minZ, maxX, maxY, maxZ);
    }
}
