// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;

/** Lightning strikes an entity; cancelled, nothing happens to it. */
public final class EntityStruckByLightningEvent extends MutableEvent {
    public static final CancellableEventBus<EntityStruckByLightningEvent> BUS = CancellableEventBus.create(EntityStruckByLightningEvent.class);
    private final Entity entity;

    public EntityStruckByLightningEvent(Entity entity, LightningBolt lightning) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
