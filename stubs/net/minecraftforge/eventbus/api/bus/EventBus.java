// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Listeners of one event type, called in the order they were added. */
public class EventBus<T> {
    protected final List<Predicate<T>> listeners = new CopyOnWriteArrayList<>();

    protected EventBus() {}

    public static <T> EventBus<T> create(Class<T> type) { return new EventBus<>(); }

    public void addListener(Consumer<T> listener) {
        listeners.add(event -> {
            listener.accept(event);
            return false;
        });
    }

    /** Calls every listener; tells whether the event was cancelled. */
    public boolean post(T event) {
        for (Predicate<T> listener : listeners) listener.test(event);
        return false;
    }
}
