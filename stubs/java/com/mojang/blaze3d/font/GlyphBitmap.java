// Stand-in for the game's glyph bitmap: the pixels of one glyph, ready to be packed in a font texture.
package com.mojang.blaze3d.font;

public interface GlyphBitmap {
    int getPixelWidth();

    int getPixelHeight();

    /** Bitmap pixels per GUI unit. */
    float getOversample();

    /** Where the bitmap's top left corner lies from the pen position, in GUI units. */
    default float getLeft() {
        return 0;
    }

    default float getTop() {
        return 0;
    }

    /** Writes the glyph's ARGB pixels into a texture of the given width at x, y. */
    void upload(int[] pixels, int textureWidth, int x, int y);
}
