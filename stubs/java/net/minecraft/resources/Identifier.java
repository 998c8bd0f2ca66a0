// Stand-in for the game's resource identifier: a namespace and a path.
package net.minecraft.resources;

public final class Identifier implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    private Identifier(final String namespace, final String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(final String namespace, final String path) {
        // No character checks here; the game throws on characters outside its allowed set in a
        // namespace or path.
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(final String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    public static Identifier parse(final String id) {
        final int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new Identifier(colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public Identifier withPath(final String newPath) {
        return new Identifier(namespace, newPath);
    }

    public Identifier withPath(final java.util.function.UnaryOperator<String> op) {
        return new Identifier(namespace, op.apply(path));
    }

    public Identifier withPrefix(final String prefix) {
        return new Identifier(namespace, prefix + path);
    }

    public Identifier withSuffix(final String suffix) {
        return new Identifier(namespace, path + suffix);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(final Identifier o) {
        final int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
