// Stand-in for the game's queued text: kept as submitted and turned into glyphs when drawn.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.TextRenderable;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.BakedSheetGlyph;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;

public class GuiTextRenderState {
    private final Font font;
    private final FormattedCharSequence text;
    public final Matrix3x2f pose;
    private final int x;
    private final int y;
    private final int color;
    private final boolean dropShadow;
    public final ScreenRectangle scissor;
    private List<GlyphRenderState> prepared;

    /**
     * No background colour is taken here, unlike the game's text state.
     */
    public GuiTextRenderState(final Font font, final FormattedCharSequence text, final Matrix3x2f pose, final int x,
                              final int y, final int color, final boolean dropShadow, final ScreenRectangle scissor) {
        this.font = font;
        this.text = text;
        this.pose = pose;
        this.x = x;
        this.y = y;
        this.color = color;
        this.dropShadow = dropShadow;
        this.scissor = scissor;
    }

    /** The glyphs of this text, shadows first, each in its run's font. */
    public List<GlyphRenderState> ensurePrepared() {
        if (prepared != null) return prepared;
        final List<GlyphRenderState> shadows = new ArrayList<>();
        final List<GlyphRenderState> glyphs = new ArrayList<>();
        final float[] pen = {x};
        text.accept((index, style, cp) -> {
            final BakedGlyph glyph = font.getGlyphSource(style.getFont()).getGlyph(cp);
            final int c = style.getColor() != null ? ARGB.color(ARGB.alpha(color), style.getColor().getValue()) : color;
            place(glyphs, glyph, pen[0], y, c);
            // Bold is a second copy one unit to the right. Unlike the game, the shadow gets no
            // bold copy, and italic slant, underline and strikethrough are not drawn.
            if (style.isBold()) place(glyphs, glyph, pen[0] + 1, y, c);
            if (dropShadow) {
                final float off = glyph.info().getShadowOffset();
                final int sc = style.getShadowColor() != null ? style.getShadowColor() : ARGB.scaleRGB(c, 0.25f);
                place(shadows, glyph, pen[0] + off, y + off, sc);
            }
            pen[0] += glyph.info().getAdvance() + (style.isBold() ? 1 : 0);
            return true;
        });
        shadows.addAll(glyphs);
        prepared = shadows;
        return prepared;
    }

    private void place(final List<GlyphRenderState> out, final BakedGlyph glyph, final float px, final float py, final int c) {
        final TextRenderable r = glyph.createGlyph(px, py, c);
        if (r instanceof BakedSheetGlyph.GlyphInstance g) out.add(new GlyphRenderState(pose, g, scissor));
    }
}
