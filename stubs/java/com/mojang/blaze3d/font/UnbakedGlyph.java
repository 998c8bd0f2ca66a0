// Stand-in for the game's glyph before it is packed: its metrics and, unless it is blank, its bitmap.
package com.mojang.blaze3d.font;

public record UnbakedGlyph(GlyphInfo info, GlyphBitmap bitmap) {
}
