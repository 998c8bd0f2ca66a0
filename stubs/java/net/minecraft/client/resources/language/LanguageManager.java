// Stand-in for the game's language manager: the languages the packs offer (the "language" section of their
// pack.mcmeta) and the selected one, whose translations over en_us become the game's language table on each reload.
package net.minecraft.client.resources.language;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.LoggerFactory;

public class LanguageManager {
    public static final String DEFAULT_LANGUAGE_CODE = "en_us";
    private String currentCode;
    private SortedMap<String, String> languages = new TreeMap<>(Map.of(DEFAULT_LANGUAGE_CODE, "English"));

    public LanguageManager(final String currentCode) {
        this.currentCode = currentCode;
    }

    public String getSelected() {
        return currentCode;
    }

    public void setSelected(final String code) {
        this.currentCode = code;
    }

    /** Codes of the languages found, with their names. */
    public SortedMap<String, String> getLanguages() {
        return languages;
    }

    public void onResourceManagerReload(final ResourceManager resources) {
        final SortedMap<String, String> found = new TreeMap<>();
        found.put(DEFAULT_LANGUAGE_CODE, "English");
        for (final PackResources pack : resources.listPacks()) {
            final var meta = pack.getRootResource("pack.mcmeta");
            if (meta == null) continue;
            try (Reader in = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
                final JsonObject langs = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("language");
                if (langs != null) for (final String code : langs.keySet()) found.putIfAbsent(code, langs.getAsJsonObject(code).get("name").getAsString());
            } catch (final Exception e) {
                LoggerFactory.getLogger("LanguageManager").warn("Skipped pack metadata of {} ({})", pack.packId(), e.toString());
            }
        }
        languages = found;
        final Map<String, String> table = new HashMap<>();
        load(resources, DEFAULT_LANGUAGE_CODE, table);
        // Unlike the game, this stub loads the selected code even when no pack's metadata lists
        // it. The game falls back to en_us alone in that case.
        if (!DEFAULT_LANGUAGE_CODE.equals(currentCode)) load(resources, currentCode, table);
        Language.inject(new Language(table));
    }

    private static void load(final ResourceManager resources, final String code, final Map<String, String> table) {
        for (final String ns : resources.getNamespaces()) {
            for (final Resource r : resources.getResourceStack(Identifier.fromNamespaceAndPath(ns, "lang/" + code + ".json"))) {
                try (Reader in = r.openAsReader()) {
                    final JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    for (final String key : json.keySet()) table.put(key, json.get(key).getAsString());
                } catch (final Exception e) {
                    LoggerFactory.getLogger("LanguageManager").warn("Skipped language file {} ({})", r.sourcePackId(), e.toString());
                }
            }
        }
    }
}
