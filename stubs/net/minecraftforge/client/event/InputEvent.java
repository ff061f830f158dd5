// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;

/** Input events of the client. */
public abstract class InputEvent extends MutableEvent {
    /** An attack or use click is about to act; cancelled, it does nothing (but may swing the arm). */
    public abstract static class InteractionKeyMappingTriggered extends InputEvent {
        private final InteractionHand hand;
        private boolean swingHand = true;

        protected InteractionKeyMappingTriggered(KeyMapping keyMapping, InteractionHand hand) { this.hand = hand; }

        public InteractionHand getHand() { return hand; }

        public void setSwingHand(boolean swing) { swingHand = swing; }

        public boolean shouldSwingHand() { return swingHand; }

        /** The attack click. */
        public static final class Attack extends InteractionKeyMappingTriggered {
            public static final CancellableEventBus<Attack> BUS = CancellableEventBus.create(Attack.class);

            public Attack(KeyMapping keyMapping, InteractionHand hand) { super(keyMapping, hand); }
        }

        /** The use click. */
        public static final class UseItem extends InteractionKeyMappingTriggered {
            public static final CancellableEventBus<UseItem> BUS = CancellableEventBus.create(UseItem.class);

            public UseItem(KeyMapping keyMapping, InteractionHand hand) { super(keyMapping, hand); }
        }
    }
}
