// Stand-in for the game's font providers: draws glyphs with java.awt from a system font, as the
// game's own bitmap and TrueType providers would give them.
package net.minecraft.client.gui.font.providers;

import com.mojang.blaze3d.font.GlyphBitmap;
import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.font.GlyphProvider;
import com.mojang.blaze3d.font.UnbakedGlyph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public final class AwtGlyphProvider implements GlyphProvider {
    /** Line height of the game's font in GUI units; the baseline lies at 7. */
    private static final float LINE = 9f;
    private static final float BASELINE = 7f;
    private final Font font;
    private final float oversample;
    private final boolean antialias;
    private final Map<Integer, UnbakedGlyph> cache = new HashMap<>();

    public AwtGlyphProvider(final String family, final float size, final float oversample, final boolean antialias) {
        this.font = new Font(family, Font.PLAIN, 1).deriveFont(size * oversample);
        this.oversample = oversample;
        this.antialias = antialias;
    }

    @Override
    public synchronized UnbakedGlyph getGlyph(final int codepoint) {
        if (!font.canDisplay(codepoint)) return null;
        return cache.computeIfAbsent(codepoint, this::make);
    }

    private UnbakedGlyph make(final int codepoint) {
        final String s = new String(Character.toChars(codepoint));
        final FontRenderContext frc = new FontRenderContext(null, antialias, true);
        final float advance = Math.round((float) font.getStringBounds(s, frc).getWidth()) / oversample;
        final GlyphInfo info = () -> advance;
        if (Character.isWhitespace(codepoint)) return new UnbakedGlyph(info, null);
        final int w = Math.max(1, (int) Math.ceil(advance * oversample) + 1);
        final int h = (int) Math.ceil(LINE * oversample);
        final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(font);
        g.setColor(Color.WHITE);
        g.drawString(s, 0, BASELINE * oversample);
        g.dispose();
        final int[] argb = img.getRGB(0, 0, w, h, null, 0, w);
        final GlyphBitmap bitmap = new GlyphBitmap() {
            @Override
            public int getPixelWidth() {
                return w;
            }

            @Override
            public int getPixelHeight() {
                return h;
            }

            @Override
            public float getOversample() {
                return oversample;
            }

            @Override
            public void upload(final int[] pixels, final int textureWidth, final int x, final int y) {
                for (int row = 0; row < h; row++) {
                    System.arraycopy(argb, row * w, pixels, (y + row) * textureWidth + x, w);
                }
            }
        };
        return new UnbakedGlyph(info, bitmap);
    }
}
