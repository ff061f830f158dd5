// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A named set of entries of one registry; here its members are given where it is made. */
public final class TagKey<T> {
    private final Identifier location;
    private final Set<Identifier> members;

    private TagKey(Identifier location, Set<Identifier> members) {
        this.location = location;
        this.members = members;
    }

    static <T> TagKey<T> of(ResourceKey<? extends Registry<T>> registry, String name, String... members) {
        Set<Identifier> ids = new java.util.HashSet<>();
        for (String m : members) ids.add(Identifier.withDefaultNamespace(m));
        return new TagKey<>(Identifier.withDefaultNamespace(name), Set.copyOf(ids));
    }

    public Identifier location() { return location; }

    public boolean contains(Identifier id) { return id != null && members.contains(id); }
}
