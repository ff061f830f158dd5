// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A flat world: stone up to y 63 and air above, within the build height -64 to 320. Blocks that
 * differ from that are kept in a map that the server and client levels share.
 */
public abstract class Level {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    public static final int GROUND_TOP = 63;
    protected final Map<BlockPos, BlockState> blocks;
    protected final RandomSource random;
    private final DamageSources damageSources = new DamageSources();

    protected Level(Map<BlockPos, BlockState> blocks, RandomSource random) {
        this.blocks = blocks;
        this.random = random;
    }

    public abstract long getGameTime();

    public abstract List<? extends Player> players();

    /** Every entity in the level. */
    public abstract List<Entity> getAllEntities();

    public abstract Entity getEntity(int id);

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return damageSources; }

    public int getMinY() { return MIN_Y; }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() >= MAX_Y; }

    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.getY() <= GROUND_TOP ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * Ignores the flags and reports a change for any position inside the build height; the game
     * returns false when the block already holds that state, and uses the flags for neighbour and
     * client updates.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        blocks.put(pos.immutable(), state);
        blockChanged(pos, old, state);
        return true;
    }

    /** Called after a block changed. */
    protected void blockChanged(BlockPos pos, BlockState old, BlockState now) {}

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always sets air; the game sets the block's fluid instead, so removing a waterlogged
        // block leaves water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Within the build height and within ten chunks of a player. */
    public boolean isLoaded(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return false;
        for (Player p : players()) {
            if (Math.abs((pos.getX() >> 4) - (p.getBlockX() >> 4)) <= 10
                    && Math.abs((pos.getZ() >> 4) - (p.getBlockZ() >> 4)) <= 10) {
                return true;
            }
        }
        return false;
    }

    /** The block above the top solid block of the column. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        // Ignores the heightmap type and tests only whether a block blocks motion; the game's
        // types differ, for instance over leaves and fluids.
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).blocksMotion()) {
                return new BlockPos(pos.getX(), y + 1, pos.getZ());
            }
        }
        return new BlockPos(pos.getX(), MIN_Y, pos.getZ());
    }

    /**
     * Walks the segment block by block and stops at the first solid block it enters (the block
     * it starts in does not count); a miss ends at the segment's end.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 d = to.subtract(from);
        // Treats each solid block as a full cube and ignores the context's block, fluid and entity
        // settings; the game traces each block's own shape.
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tx = next(from.x, d.x, x), ty = next(from.y, d.y, y), tz = next(from.z, d.z, z);
        double dx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x);
        double dy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y);
        double dz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        while (true) {
            double t;
            Direction face;
            if (tx <= ty && tx <= tz) {
                t = tx;
                x += sx;
                tx += dx;
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty;
                y += sy;
                ty += dy;
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz;
                z += sz;
                tz += dz;
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1) break;
            BlockPos pos = new BlockPos(x, y, z);
            if (getBlockState(pos).blocksMotion()) {
                return new BlockHitResult(from.add(d.scale(t)), face, pos, false);
            }
        }
        // The miss face points along the ray; the game's miss face points back toward the start.
        Direction facing = Math.abs(d.y) >= Math.max(Math.abs(d.x), Math.abs(d.z)) ? (d.y > 0 ? Direction.UP : Direction.DOWN)
                : Math.abs(d.x) >= Math.abs(d.z) ? (d.x > 0 ? Direction.EAST : Direction.WEST)
                : (d.z > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.miss(to, facing, BlockPos.containing(to));
    }

    /** The fraction of the segment at which it first crosses a block border on one axis. */
    private static double next(double start, double d, int cell) {
        if (d > 0) return (cell + 1 - start) / d;
        if (d < 0) return (cell - start) / d;
        return Double.MAX_VALUE;
    }

    /** The boxes of the solid blocks that meet the box. */
    public List<AABB> getBlockCollisions(AABB box) {
        List<AABB> out = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (getBlockState(pos).blocksMotion() && new AABB(pos).intersects(box)) out.add(new AABB(pos));
                }
            }
        }
        return out;
    }

    /** How much of the movement the box can make before solid blocks stop it, axis by axis: y, x, z. */
    public Vec3 collide(AABB box, Vec3 move) {
        // Always resolves x before z; the game's entity collision resolves z first when the move
        // along z is the larger.
        List<AABB> walls = getBlockCollisions(box.expandTowards(move));
        double dy = move.y;
        for (AABB w : walls) {
            if (overlap(box.minX, box.maxX, w.minX, w.maxX) && overlap(box.minZ, box.maxZ, w.minZ, w.maxZ)) {
                dy = clipAxis(dy, box.minY, box.maxY, w.minY, w.maxY);
            }
        }
        box = box.move(0, dy, 0);
        double dx = move.x;
        for (AABB w : walls) {
            if (overlap(box.minY, box.maxY, w.minY, w.maxY) && overlap(box.minZ, box.maxZ, w.minZ, w.maxZ)) {
                dx = clipAxis(dx, box.minX, box.maxX, w.minX, w.maxX);
            }
        }
        box = box.move(dx, 0, 0);
        double dz = move.z;
        for (AABB w : walls) {
            if (overlap(box.minX, box.maxX, w.minX, w.maxX) && overlap(box.minY, box.maxY, w.minY, w.maxY)) {
                dz = clipAxis(dz, box.minZ, box.maxZ, w.minZ, w.maxZ);
            }
        }
        return new Vec3(dx, dy, dz);
    }

    private static boolean overlap(double min, double max, double wallMin, double wallMax) {
        return min < wallMax && max > wallMin;
    }

    private static double clipAxis(double d, double min, double max, double wallMin, double wallMax) {
        if (d > 0 && max <= wallMin + 1.0E-7) return Math.min(d, wallMin - max);
        if (d < 0 && min >= wallMax - 1.0E-7) return Math.max(d, wallMax - min);
        return d;
    }

    /** False when a solid block's box meets the box. */
    public boolean noCollision(Entity entity, AABB box) { return getBlockCollisions(box).isEmpty(); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /**
     * Does nothing; the game's server level sends the sound to nearby players other than the given
     * entity.
     */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {}
}
