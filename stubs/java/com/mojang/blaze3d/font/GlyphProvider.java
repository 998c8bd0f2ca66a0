// Stand-in for the game's glyph provider: one source of glyphs in a font definition.
package com.mojang.blaze3d.font;

public interface GlyphProvider extends AutoCloseable {
    /** The glyph for a code point, or null when this provider has none. */
    UnbakedGlyph getGlyph(int codepoint);

    @Override
    default void close() {
    }
}
