// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;

/** Tick events of the server and the client. */
public abstract class TickEvent extends MutableEvent {
    /** Server ticks. */
    public abstract static class ServerTickEvent extends TickEvent {
        /** After the server's tick. */
        public static final class Post extends ServerTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }

    /** Client ticks. */
    public abstract static class ClientTickEvent extends TickEvent {
        /** At the start of the client's tick. */
        public static final class Pre extends ClientTickEvent {
            public static final EventBus<Pre> BUS = EventBus.create(Pre.class);
        }

        /** At the end of the client's tick. */
        public static final class Post extends ClientTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }
}
