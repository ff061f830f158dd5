// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** An entry of a deferred register; bound to its holder when registration fires. */
public final class RegistryObject<T> implements Supplier<T> {
    private final Identifier id;
    private Holder<T> holder;

    RegistryObject(Identifier id) { this.id = id; }

    void bind(Holder<T> holder) { this.holder = holder; }

    public Identifier getId() { return id; }

    public boolean isPresent() { return holder != null; }

    @Override
    public T get() {
        if (holder == null) throw new NullPointerException("Registry object not present: " + id);
        return holder.value();
    }

    public Optional<Holder<T>> getHolder() { return Optional.ofNullable(holder); }
}
