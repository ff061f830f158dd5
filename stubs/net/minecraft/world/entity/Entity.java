// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;

/** Anything in a level: position, rotation, box, motion and flags. No physics of its own. */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    protected Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double fallDistance;
    public boolean horizontalCollision;
    public int tickCount;
    private boolean noGravity, invisible, silent, customNameVisible, removed;
    private Component customName;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int airSupply = 300;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /**
     * Pitch is clamped to -90..90 here. The game's setXRot stores any finite value as given and
     * does its clamping in other paths.
     */
    public void setXRot(float xRot) { this.xRot = Math.max(-90, Math.min(90, xRot)); }

    /** x = -sin(yaw)cos(pitch), y = -sin(pitch), z = cos(yaw)cos(pitch). */
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public float getScale() { return 1; }
    public float getBbWidth() { return type.getWidth() * getScale(); }
    public float getBbHeight() { return type.getHeight() * getScale(); }
    public float getEyeHeight() { return type.getEyeHeight() * getScale(); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double distanceToSqr(double ox, double oy, double oz) { return position().distanceToSqr(ox, oy, oz); }
    public double distanceToSqr(Vec3 p) { return position().distanceToSqr(p); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double mx, double my, double mz) { setDeltaMovement(new Vec3(mx, my, mz)); }

    /** Standing on a solid block: the feet rest on its top. */
    public boolean onGround() {
        double feet = y - Math.floor(y);
        if (feet > 1.0E-3 && feet < 1 - 1.0E-3) return false;
        return level.getBlockState(BlockPos.containing(x, Math.round(y) - 0.5, z)).blocksMotion();
    }

    public void resetFallDistance() { fallDistance = 0; }

    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }

    public boolean isInWater() { return touches(FluidTags.WATER); }
    public boolean isInLava() { return touches(FluidTags.LAVA); }

    /**
     * Here any block the box overlaps that holds fluid of the tag counts, whatever the fluid's
     * level. The game sets its in-water flag during the tick from fluid heights.
     */
    private boolean touches(TagKey<Fluid> fluid) {
        AABB box = getBoundingBox();
        for (int bx = (int) Math.floor(box.minX); bx < Math.ceil(box.maxX); bx++) {
            for (int by = (int) Math.floor(box.minY); by < Math.ceil(box.maxY); by++) {
                for (int bz = (int) Math.floor(box.minZ); bz < Math.ceil(box.maxZ); bz++) {
                    if (level.getFluidState(new BlockPos(bx, by, bz)).is(fluid)) return true;
                }
            }
        }
        return false;
    }

    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public boolean isSpectator() { return false; }

    /** Takes the entity out of its level for good. */
    public void discard() {
        removed = true;
        if (level instanceof ServerLevel server) server.removeEntity(this);
    }

    /** Puts a removed entity back in play, as when it is loaded again. */
    public void unsetRemoved() { removed = false; }

    public DamageSources damageSources() { return level.damageSources(); }

    /** Takes damage; plain entities take none. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    /** Struck by lightning: unless the event is cancelled, it burns for 8 s and takes 5. */
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        if (EntityStruckByLightningEvent.BUS.post(new EntityStruckByLightningEvent(this, bolt))) return;
        igniteForSeconds(8);
        hurtServer(level, damageSources().lightningBolt(), 5);
    }

    /** Forge's data that mods keep on an entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** One game tick. */
    public void tick() {
        tickCount++;
        // Here burning only counts down. The game's tick also deals fire damage once a second
        // while the entity burns.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public Component getName() { return hasCustomName() ? customName : Component.literal(type.getName()); }

    @Override
    public String toString() { return type.getName() + "#" + id; }
}
