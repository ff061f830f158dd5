// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A mod's own buses; here it carries the registration listeners of its deferred registers. */
public final class BusGroup {
    private final List<Consumer<Object>> registration = new ArrayList<>();

    /** Runs when the loader fires registration on this group. */
    public void addRegistrationListener(Consumer<Object> listener) { registration.add(listener); }

    /** Fires registration: every listener gets the registry key being filled. */
    public void fireRegistration(Object registryKey) {
        for (Consumer<Object> listener : registration) listener.accept(registryKey);
    }
}
