// Stand-in for the game's language table: the selected language's translations over en_us.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    /**
     * Empty until inject, so keys show as themselves; the game preloads en_us.
     */
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> table;

    public Language(final Map<String, String> table) {
        this.table = new HashMap<>(table);
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(final Language language) {
        instance = language;
    }

    public String getOrDefault(final String key, final String fallback) {
        return table.getOrDefault(key, fallback);
    }

    public String getOrDefault(final String key) {
        return getOrDefault(key, key);
    }

    public boolean has(final String key) {
        return table.containsKey(key);
    }
}
