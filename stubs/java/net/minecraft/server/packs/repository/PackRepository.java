// Stand-in for the game's pack repository: the packs found (the game's own, the mods' resources,
// built-in packs the mods register, and folders or zips in resourcepacks/) and which are selected.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.packs.PackResources;

public class PackRepository {
    private final Supplier<List<Pack>> sources;
    private Map<String, Pack> available = new LinkedHashMap<>();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(final Supplier<List<Pack>> sources) {
        this.sources = sources;
        reload();
    }

    /** Scans the sources again; selected packs that are gone are dropped. */
    public void reload() {
        final Map<String, Pack> found = new LinkedHashMap<>();
        for (final Pack p : sources.get()) found.put(p.getId(), p);
        available = found;
        setSelected(List.copyOf(selected));
    }

    public Collection<String> getAvailableIds() {
        return available.keySet();
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    public boolean isAvailable(final String id) {
        return available.containsKey(id);
    }

    public Pack getPack(final String id) {
        return available.get(id);
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    public Collection<Pack> getSelectedPacks() {
        final List<Pack> out = new ArrayList<>();
        for (final String id : selected) out.add(available.get(id));
        return out;
    }

    /** Selects the known packs in the order given, with the required packs always at the bottom. */
    public void setSelected(final Collection<String> ids) {
        selected.clear();
        for (final Pack p : available.values()) {
            // Required packs go below all others here; the game places each by its own position,
            // top or bottom.
            if (p.isRequired()) selected.add(p.getId());
        }
        for (final String id : ids) {
            if (available.containsKey(id) && !selected.contains(id)) selected.add(id);
        }
    }

    public List<PackResources> openAllSelected() {
        final List<PackResources> out = new ArrayList<>();
        for (final Pack p : getSelectedPacks()) out.add(p.open());
        return out;
    }
}
