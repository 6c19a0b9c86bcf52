/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.resources;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Unlike the game, validates nothing.
     */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation parse(String id) {
        ResourceLocation parsed = tryParse(id);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid resource location: " + id);
        }
        return parsed;
    }

    public static ResourceLocation tryParse(String id) {
        if (id == null) return null;
        int colon = id.indexOf(':');
        // A leading colon keeps an empty namespace here, where the game uses minecraft.
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
        String p = colon < 0 ? id : id.substring(colon + 1);
        if (p.isEmpty() || !ns.matches("[a-z0-9_.-]*") || !p.matches("[a-z0-9_./-]+")) return null;
        return new ResourceLocation(ns, p);
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }
    @Override public int hashCode() { return toString().hashCode(); }
    /**
     * The game orders by path, then namespace.
     */
    @Override public int compareTo(ResourceLocation o) { return toString().compareTo(o.toString()); }
}
