// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * The server's level: its entities, game time and scheduled block ticks. It also records the
 * particles, sounds and block changes it makes, for the console to sum up.
 */
public class ServerLevel extends Level {
    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    private final MinecraftServer server;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private long gameTime;
    /** What happened since the console last looked: particle and sound counts, changed blocks, notes. */
    public final Map<String, Integer> particles = new LinkedHashMap<>();
    public final Map<String, Integer> sounds = new LinkedHashMap<>();
    public final Map<BlockPos, BlockState[]> changedBlocks = new LinkedHashMap<>();
    public final List<String> notes = new ArrayList<>();

    public ServerLevel(MinecraftServer server, long seed) {
        super(new HashMap<>(), RandomSource.create(seed));
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** The map of blocks, shared with the client's level. */
    public Map<BlockPos, BlockState> blockMap() { return blocks; }

    @Override
    public long getGameTime() { return gameTime; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e instanceof ServerPlayer p) out.add(p);
        }
        return out;
    }

    @Override
    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    @Override
    public Entity getEntity(int id) { return entities.get(id); }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities.values()) {
            if (e.getUUID().equals(uuid)) return e;
        }
        return null;
    }

    /** Adds a new entity: posts EntityJoinLevelEvent, not loaded from disk; cancelled, it is not added. */
    public boolean addFreshEntity(Entity entity) { return addEntity(entity, false); }

    /** Adds an entity after posting EntityJoinLevelEvent; false if the event was cancelled. */
    public boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        entity.setLevel(this);
        entity.unsetRemoved();
        entities.put(entity.getId(), entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.getId()); }

    /** The entities are saved and loaded again: each one joins anew, loaded from disk. */
    public void reloadEntities() {
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer) continue;
            entities.remove(e.getId());
            if (!addEntity(e, true)) notes.add(e + " was not loaded back");
        }
    }

    /** A living entity died; anything but a player leaves the level. */
    public void entityDied(LivingEntity entity, DamageSource source) {
        notes.add(entity + " died (" + source.typeHolder() + ")");
        if (!(entity instanceof ServerPlayer)) entity.discard();
    }

    @Override
    protected void blockChanged(BlockPos pos, BlockState old, BlockState now) {
        BlockState[] change = changedBlocks.get(pos);
        if (change == null) changedBlocks.put(pos, new BlockState[] {old, now});
        else change[1] = now;
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduled.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double xDist,
                             double yDist, double zDist, double speed) {
        particles.merge(particle.describe(), count, Integer::sum);
        ClientboundLevelParticlesPacket packet = new ClientboundLevelParticlesPacket(particle, x, y, z, (float) xDist,
                (float) yDist, (float) zDist, (float) speed, count);
        for (ServerPlayer p : players()) p.connection.send(packet);
        return count;
    }

    @Override
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        sounds.merge(sound.location().toString(), 1, Integer::sum);
    }

    /** One tick of the level: game time, then each entity, then the block ticks that are due. */
    public void tick() {
        gameTime++;
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved()) e.tick();
        }
        Iterator<ScheduledTick> it = new ArrayList<>(scheduled).iterator();
        while (it.hasNext()) {
            ScheduledTick t = it.next();
            if (t.due() > gameTime) continue;
            scheduled.remove(t);
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) t.block().tick(state, this, t.pos());
        }
    }
}
