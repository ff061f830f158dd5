// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;

/** Events about entity renderers. */
public abstract class EntityRenderersEvent extends MutableEvent {
    /** Posted at load, for mods to add layers to renderers. */
    public static final class AddLayers extends EntityRenderersEvent {
        public static final EventBus<AddLayers> BUS = EventBus.create(AddLayers.class);
        private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> players;

        public AddLayers(Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> players) { this.players = players; }

        public Set<PlayerModelType> getModelTypes() { return players.keySet(); }

        public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(PlayerModelType type) { return players.get(type); }
    }
}
