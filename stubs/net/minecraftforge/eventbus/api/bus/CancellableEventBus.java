// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Predicate;

/** A bus whose listeners may cancel the event by answering true; later listeners are then skipped. */
public class CancellableEventBus<T> extends EventBus<T> {
    public static <T> CancellableEventBus<T> create(Class<T> type) { return new CancellableEventBus<>(); }

    public void addListener(Predicate<T> listener) { listeners.add(listener); }

    @Override
    public boolean post(T event) {
        for (Predicate<T> listener : listeners) {
            if (listener.test(event)) return true;
        }
        return false;
    }
}
