// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.resources;

/** A namespaced id, "namespace:path". */
public final class Identifier {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    /** Reads "namespace:path", or a bare path in the minecraft namespace. */
    public static Identifier parse(String text) {
        int i = text.indexOf(':');
        return i < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, i), text.substring(i + 1));
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    /** "kind.namespace.path", as the game builds translation keys. */
    public String toLanguageKey(String kind) { return kind + "." + namespace + "." + path.replace('/', '.'); }

    @Override
    public boolean equals(Object o) { return o instanceof Identifier i && i.namespace.equals(namespace) && i.path.equals(path); }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
