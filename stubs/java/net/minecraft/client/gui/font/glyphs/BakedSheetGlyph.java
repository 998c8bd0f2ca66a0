// Stand-in for the game's glyph packed into a font texture sheet.
package net.minecraft.client.gui.font.glyphs;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.gui.font.TextRenderable;

public record BakedSheetGlyph(GlyphInfo info, GpuTextureView textureView, float u0, float u1, float v0, float v1,
                              float left, float right, float up, float down) implements BakedGlyph {
    @Override
    public TextRenderable createGlyph(final float x, final float y, final int color) {
        return new GlyphInstance(this, x, y, color);
    }

    /** One placed glyph: the sheet glyph, its pen position and its ARGB colour. */
    public record GlyphInstance(BakedSheetGlyph glyph, float x, float y, int color) implements TextRenderable {
        @Override
        public GpuTextureView textureView() {
            return glyph.textureView();
        }
    }
}
