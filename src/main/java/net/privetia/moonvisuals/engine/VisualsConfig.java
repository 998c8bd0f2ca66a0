package net.privetia.moonvisuals.engine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/** Persisted state for the Visuals system: which style is equipped where, the favorites stars, named
 *  presets (saved sets of equipped styles), the browser's last-open collection and grid density.
 *
 *  <p>Written to a {@code .tmp} file and atomically moved into place, falling back to a direct write. */
public final class VisualsConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Lazily created without synchronization.
     */
    private static VisualsConfig instance;

    /** collection id → active style id. Absent = vanilla. */
    public Map<String, String> equipped = new LinkedHashMap<>();
    /** {@code "collectionId/styleId"} entries the player favorited. */
    public Set<String> favorites = new LinkedHashSet<>();
    /** preset name → (collection id → style id). */
    public Map<String, Map<String, String>> presets = new LinkedHashMap<>();
    public String lastCollection = "crystal";
    /** Browser grid density, 0 to 2. */
    public int gridSize = 1;

    /**
     * Transient, so these flags are never written to the JSON file.
     */
    private transient boolean dirty;
    private transient long dirtySince;

    public static Path dir() { return FabricLoader.getInstance().getConfigDir().resolve("moonvisuals"); }
    private static Path file() { return dir().resolve("visuals.json"); }

    public static VisualsConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    private static VisualsConfig load() {
        try {
            if (Files.isRegularFile(file())) {
                // Gson returns null for an empty file, which falls through to a fresh config.
                VisualsConfig c = GSON.fromJson(Files.readString(file(), StandardCharsets.UTF_8), VisualsConfig.class);
                if (c != null) {
                    // Fields written as null in the file are restored to their defaults.
                    if (c.equipped == null) c.equipped = new LinkedHashMap<>();
                    if (c.favorites == null) c.favorites = new LinkedHashSet<>();
                    if (c.presets == null) c.presets = new LinkedHashMap<>();
                    if (c.lastCollection == null) c.lastCollection = "crystal";
                    // Clamped to 0..2. For example, 5 becomes 2 and -1 becomes 0.
                    c.gridSize = Math.max(0, Math.min(2, c.gridSize));
                    // Empty style ids are dropped, so those collections read as vanilla.
                    c.equipped.values().removeIf(v -> v == null || v.isEmpty());
                    return c;
                }
            }
        } catch (IOException | RuntimeException e) {
            // On any read or parse failure the defaults are used. The bad file stays on disk until
            // the next save overwrites it.
            MoonLog.warn("visuals.json unreadable, starting fresh: {}", e.toString());
        }
        return new VisualsConfig();
    }

    /** Equipped style for a collection, or {@code "vanilla"} when none is stored. */
    public String equipped(String collection) {
        return equipped.getOrDefault(collection, "vanilla");
    }

    public void equip(String collection, String style) {
        // Vanilla is stored as an absent key, which matches the default in equipped().
        if (style == null || "vanilla".equals(style)) equipped.remove(collection);
        else equipped.put(collection, style);
        markDirty();
    }

    public boolean favorite(String collection, String style) {
        return favorites.contains(collection + "/" + style);
    }

    public void toggleFavorite(String collection, String style) {
        String key = collection + "/" + style;
        // remove returns false when the key is absent, so one call either clears or adds the
        // favorite.
        if (!favorites.remove(key)) favorites.add(key);
        markDirty();
    }

    public List<String> presetNames() { return new ArrayList<>(presets.keySet()); }

    public void savePreset(String name) {
        // A copy, so later equips leave the saved preset unchanged.
        presets.put(name, new LinkedHashMap<>(equipped));
        markDirty();
    }

    public void deletePreset(String name) {
        presets.remove(name);
        markDirty();
    }

    /** Mark dirty; the next {@link #tick()} after the debounce window persists. */
    public void markDirty() { if (!dirty) dirtySince = System.currentTimeMillis(); dirty = true; }

    public void tick() {
        // dirtySince records only the first unsaved change. Continuous edits therefore still save
        // once more than 600 ms have passed since that first change.
        if (dirty && System.currentTimeMillis() - dirtySince > 600) save();
    }

    public synchronized void save() {
        // Cleared before writing, so a failed save is not retried until the next change.
        dirty = false;
        try {
            Files.createDirectories(dir());
            Path tmp = file().resolveSibling("visuals.json.tmp");
            Files.writeString(tmp, GSON.toJson(this), StandardCharsets.UTF_8);
            // The atomic move keeps readers from ever seeing a half-written file. If the move
            // fails, the file is written directly and the .tmp file may be left behind.
            Files.move(tmp, file(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            try { Files.writeString(file(), GSON.toJson(this), StandardCharsets.UTF_8); }
            catch (IOException e2) { MoonLog.warn("could not save visuals.json: {}", e2.toString()); }
        }
    }
}
