// Stand-in for the game's font manager: reads every font definition (assets/<ns>/font/<name>.json)
// on reload and serves each font's glyphs. Provider types: "reference" (another font's providers)
// and "system" (a java.awt font of the machine, standing in for the game's bitmap and TrueType
// providers).
package net.minecraft.client.gui.font;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.font.GlyphProvider;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GlyphSource;
import net.minecraft.client.gui.font.providers.AwtGlyphProvider;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FontManager implements AutoCloseable {
    private static final Logger LOG = LoggerFactory.getLogger("FontManager");
    private final Map<Identifier, FontSet> fontSets = new HashMap<>();
    private final FontSet missing = new FontSet(Identifier.withDefaultNamespace("missing"));
    private final Set<Identifier> warned = new HashSet<>();

    public Font createFont() {
        return new Font(this::glyphs);
    }

    private GlyphSource glyphs(final FontDescription font) {
        if (font instanceof FontDescription.Resource r) {
            final FontSet set = fontSets.get(r.id());
            if (set != null) return set.source();
            if (warned.add(r.id())) LOG.warn("Missing font {}", r.id());
        }
        return missing.source();
    }

    /**
     * The whole reload runs at once on the calling thread, unlike the game's FontManager, which
     * reloads as a preparable reload listener with its work split into stages.
     */
    public void reload(final ResourceManager resources) {
        final Map<Identifier, JsonArray> definitions = new HashMap<>();
        for (final Map.Entry<Identifier, Resource> e : resources.listResources("font", id -> id.getPath().endsWith(".json")).entrySet()) {
            final String path = e.getKey().getPath();
            final Identifier id = e.getKey().withPath(path.substring("font/".length(), path.length() - ".json".length()));
            final JsonArray providers = new JsonArray();
            // The top pack's providers come first, so its glyphs are the ones drawn.
            final List<Resource> stack = new ArrayList<>(resources.getResourceStack(e.getKey()));
            Collections.reverse(stack);
            for (final Resource r : stack) {
                try (Reader in = r.openAsReader()) {
                    providers.addAll(JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("providers"));
                } catch (final Exception ex) {
                    LOG.warn("Unable to load font {} in pack {}: {}", id, r.sourcePackId(), ex.toString());
                }
            }
            definitions.put(id, providers);
        }
        close();
        warned.clear();
        for (final Identifier id : definitions.keySet()) {
            final FontSet set = new FontSet(id);
            set.reload(providers(id, definitions, new HashSet<>()));
            fontSets.put(id, set);
        }
    }

    private List<GlyphProvider> providers(final Identifier id, final Map<Identifier, JsonArray> definitions, final Set<Identifier> seen) {
        final List<GlyphProvider> out = new ArrayList<>();
        if (!seen.add(id) || !definitions.containsKey(id)) return out;
        for (final JsonElement e : definitions.get(id)) {
            final JsonObject p = e.getAsJsonObject();
            switch (p.get("type").getAsString()) {
                case "reference" -> out.addAll(providers(Identifier.parse(p.get("id").getAsString()), definitions, seen));
                case "system" -> out.add(new AwtGlyphProvider(p.get("font").getAsString(),
                        p.has("size") ? p.get("size").getAsFloat() : 9f,
                        p.has("oversample") ? p.get("oversample").getAsFloat() : 1f,
                        !p.has("antialias") || p.get("antialias").getAsBoolean()));
                default -> LOG.warn("Unknown font provider type {} in {}", p.get("type"), id);
            }
        }
        return out;
    }

    @Override
    public void close() {
        fontSets.values().forEach(FontSet::close);
        fontSets.clear();
    }
}
