// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A lightning bolt; it lasts two ticks. */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    public boolean isVisualOnly() { return visualOnly; }

    public void setCause(ServerPlayer cause) { this.cause = cause; }

    public ServerPlayer getCause() { return cause; }

    /** Unless only visual, strikes every entity within 3 blocks around and 9 above, as the game's bolt does. */
    public void strike() {
        if (visualOnly || !(level instanceof ServerLevel server)) return;
        AABB area = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 9, getZ() + 3);
        for (Entity e : server.getEntities(this, area, Entity::isAlive)) e.thunderHit(server, this);
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount >= 2) discard();
    }
}
