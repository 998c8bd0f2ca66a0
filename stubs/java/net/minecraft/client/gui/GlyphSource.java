// Stand-in for the game's source of baked glyphs for one font.
package net.minecraft.client.gui;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;

@FunctionalInterface
public interface GlyphSource {
    BakedGlyph getGlyph(int codepoint);
}
