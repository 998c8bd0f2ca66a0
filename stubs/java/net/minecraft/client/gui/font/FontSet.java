// Stand-in for the game's font set: one font's providers and the glyphs baked from them.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphProvider;
import com.mojang.blaze3d.font.UnbakedGlyph;

import java.util.ArrayList;
import java.util.List;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.client.gui.GlyphSource;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.BakedSheetGlyph;
import net.minecraft.resources.Identifier;

public class FontSet implements AutoCloseable {
    /**
     * An unknown codepoint draws nothing here and moves the pen by 4, while the game's missing
     * glyph is drawn as a visible box.
     */
    private static final BakedGlyph MISSING = BakedGlyph.empty(() -> 4f);
    private final Identifier name;
    private List<GlyphProvider> activeProviders = new ArrayList<>();
    private final List<FontTexture> textures = new ArrayList<>();
    private final Int2ObjectMap<BakedGlyph> glyphs = new Int2ObjectOpenHashMap<>();
    private final GlyphSource source = this::getGlyph;

    public FontSet(final Identifier name) {
        this.name = name;
    }

    public Identifier name() {
        return name;
    }

    public synchronized void reload(final List<GlyphProvider> providers) {
        close();
        activeProviders = new ArrayList<>(providers);
    }

    public GlyphSource source() {
        return source;
    }

    private synchronized BakedGlyph getGlyph(final int codepoint) {
        BakedGlyph g = glyphs.get(codepoint);
        if (g == null) {
            g = computeGlyphInfo(codepoint);
            glyphs.put(codepoint, g);
        }
        return g;
    }

    private BakedGlyph computeGlyphInfo(final int codepoint) {
        for (final GlyphProvider p : activeProviders) {
            final UnbakedGlyph u = p.getGlyph(codepoint);
            if (u == null) continue;
            if (u.bitmap() == null) return BakedGlyph.empty(u.info());
            return stitch(u);
        }
        return MISSING;
    }

    private BakedGlyph stitch(final UnbakedGlyph u) {
        for (final FontTexture t : textures) {
            final BakedSheetGlyph g = t.add(u.info(), u.bitmap());
            if (g != null) return g;
        }
        final FontTexture t = new FontTexture(name + "/" + textures.size());
        textures.add(t);
        final BakedSheetGlyph g = t.add(u.info(), u.bitmap());
        return g != null ? g : BakedGlyph.empty(u.info());
    }

    @Override
    public synchronized void close() {
        glyphs.clear();
        textures.forEach(FontTexture::close);
        textures.clear();
    }
}
