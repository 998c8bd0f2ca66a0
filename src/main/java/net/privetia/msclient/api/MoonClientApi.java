package net.privetia.msclient.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;

/**
 * The small bridge between Privetia SMP Client and Moon Client's addon
 * launcher. This class touches no Moon Client type.
 *
 * <p>Entries are added through {@link #addMenuEntry} and kept in one shared list.
 */
public final class MoonClientApi {
    /** One launcher button: an id, its label, and a screen factory. */
    public record MenuEntry(String id, String label, Function<Screen, Screen> open) {}

    /**
     * A CopyOnWriteArrayList lets menuEntries copy the list without locking while another thread
     * adds to it.
     */
    private static final List<MenuEntry> ENTRIES = new CopyOnWriteArrayList<>();

    private MoonClientApi() {}

    /** Adds an entry to the launcher (ids are unique; re-adding replaces). */
    public static void addMenuEntry(String id, String label, Function<Screen, Screen> open) {
        // Remove then add, so re-adding an id moves it to the end of the display order. The two
        // steps are not atomic together.
        ENTRIES.removeIf(e -> e.id().equals(id));
        ENTRIES.add(new MenuEntry(id, label, open));
    }

    /** The launcher's entries, in display order. */
    public static List<MenuEntry> menuEntries() {
        // Callers get an unmodifiable snapshot. Later adds don't show up in it.
        return List.copyOf(ENTRIES);
    }
}
