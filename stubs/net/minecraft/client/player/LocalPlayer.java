// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * The client's copy of the local player. It takes the server player's state each tick, walks
 * along its input and motion, and the server player then takes its position.
 */
public class LocalPlayer extends AbstractClientPlayer {
    /** Blocks a tick that the forward key walks. */
    public static final double WALK = 0.2;
    public final ClientPacketListener connection;
    public final ClientInput input = new ClientInput();
    private GameType gameType = GameType.SURVIVAL;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, String name) {
        super(level, name);
        this.connection = connection;
    }

    @Override
    public GameType gameMode() { return gameType; }

    /** Takes the server player's position, rotation, effects, abilities, game mode and vitals. */
    public void syncFrom(ServerPlayer p) {
        setId(p.getId());
        setUUID(p.getUUID());
        snapTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        removeAllEffects();
        for (MobEffectInstance e : p.getActiveEffects()) forceAddEffect(new MobEffectInstance(e));
        getAbilities().copyFrom(p.getAbilities());
        gameType = p.gameMode();
        setHealth(p.getHealth());
        getFoodData().setFoodLevel(p.getFoodData().getFoodLevel());
        setAirSupply(p.getAirSupply());
        setInvisible(p.isInvisible());
        setRemainingFireTicks(p.getRemainingFireTicks());
    }

    /**
     * Walks 0.2 blocks along the input, turned by the yaw, on top of the motion, which is spent.
     * Solid blocks stop the movement (not in spectator); there is no gravity.
     */
    public void aiStep() {
        Vec2 in = input.moveVector;
        double yaw = Math.toRadians(getYRot());
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        Vec3 walk = new Vec3((in.x * cos - in.y * sin) * WALK, 0, (in.y * cos + in.x * sin) * WALK);
        Vec3 move = getDeltaMovement().add(walk);
        setDeltaMovement(Vec3.ZERO);
        if (isSpectator()) {
            horizontalCollision = false;
            setPos(getX() + move.x, getY() + move.y, getZ() + move.z);
            return;
        }
        Vec3 allowed = level().collide(getBoundingBox(), move);
        horizontalCollision = Math.abs(allowed.x - move.x) > 1.0E-7 || Math.abs(allowed.z - move.z) > 1.0E-7;
        setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
    }
}
