// Stand-in for the game's glyph metrics.
package com.mojang.blaze3d.font;

public interface GlyphInfo {
    float getAdvance();

    default float getShadowOffset() {
        return 1.0f;
    }
}
