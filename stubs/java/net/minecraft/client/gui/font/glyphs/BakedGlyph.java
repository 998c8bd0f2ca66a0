// Stand-in for the game's glyph ready to draw: its metrics and, unless blank, a way to place it.
package net.minecraft.client.gui.font.glyphs;

import com.mojang.blaze3d.font.GlyphInfo;

import net.minecraft.client.gui.font.TextRenderable;

public interface BakedGlyph {
    GlyphInfo info();

    /** The placed glyph, or null for a blank one. */
    TextRenderable createGlyph(float x, float y, int color);

    static BakedGlyph empty(final GlyphInfo info) {
        return new BakedGlyph() {
            @Override
            public GlyphInfo info() {
                return info;
            }

            @Override
            public TextRenderable createGlyph(final float x, final float y, final int color) {
                return null;
            }
        };
    }
}
