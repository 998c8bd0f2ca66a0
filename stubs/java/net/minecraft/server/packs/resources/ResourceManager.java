// Stand-in for the game's resource manager: the selected packs, later packs over earlier ones.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;

public class ResourceManager {
    private final List<PackResources> packs;

    public ResourceManager(final List<PackResources> packs) {
        this.packs = List.copyOf(packs);
    }

    public List<PackResources> listPacks() {
        return packs;
    }

    public Set<String> getNamespaces() {
        final Set<String> out = new LinkedHashSet<>();
        for (final PackResources p : packs) out.addAll(p.getNamespaces());
        return out;
    }

    /** The file from the top pack that has it. */
    public Optional<Resource> getResource(final Identifier id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            final var file = packs.get(i).getResource(id);
            if (file != null) return Optional.of(new Resource(packs.get(i).packId(), file));
        }
        return Optional.empty();
    }

    /** The file from every pack that has it, bottom pack first. */
    public List<Resource> getResourceStack(final Identifier id) {
        final List<Resource> out = new ArrayList<>();
        for (final PackResources p : packs) {
            final var file = p.getResource(id);
            if (file != null) out.add(new Resource(p.packId(), file));
        }
        return out;
    }

    /** The top file of each id under the folder, in every namespace. */
    public Map<Identifier, Resource> listResources(final String folder, final Predicate<Identifier> filter) {
        final Map<Identifier, Resource> out = new TreeMap<>();
        for (final PackResources p : packs) {
            for (final String ns : p.getNamespaces()) {
                p.listResources(ns, folder, (id, file) -> {
                    // Files ending in .mcmeta are listed like any other here if the filter takes
                    // them; the game keeps them out as metadata of their file.
                    if (filter.test(id)) out.put(id, new Resource(p.packId(), file));
                });
            }
        }
        return out;
    }
}
