// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;

/** A living entity lands after a fall; cancelled, it takes no fall damage. */
public final class LivingFallEvent extends MutableEvent {
    public static final CancellableEventBus<LivingFallEvent> BUS = CancellableEventBus.create(LivingFallEvent.class);
    private final LivingEntity entity;
    private final double distance;
    private final float damageMultiplier;

    public LivingFallEvent(LivingEntity entity, double distance, float damageMultiplier) {
        this.entity = entity;
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    public LivingEntity getEntity() { return entity; }

    public double getDistance() { return distance; }

    public float getDamageMultiplier() { return damageMultiplier; }
}
