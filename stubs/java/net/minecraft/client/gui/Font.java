// Stand-in for the game's font renderer: measures text and places its glyphs, each run with the
// glyph source of its style's font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;
    private final Provider provider;

    public Font(final Provider provider) {
        this.provider = provider;
    }

    public GlyphSource getGlyphSource(final FontDescription font) {
        return provider.glyphs(font);
    }

    float advance(final Style style, final int codepoint) {
        final float a = getGlyphSource(style.getFont()).getGlyph(codepoint).info().getAdvance();
        return style.isBold() ? a + 1 : a;
    }

    public int width(final String text) {
        return width(FormattedText.of(text));
    }

    public int width(final FormattedText text) {
        return width(FormattedCharSequence.of(text));
    }

    public int width(final FormattedCharSequence text) {
        final float[] w = {0};
        text.accept((i, style, cp) -> {
            w[0] += advance(style, cp);
            return true;
        });
        return (int) Math.ceil(w[0]);
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(final String text, final int maxWidth) {
        float w = 0;
        for (int i = 0; i < text.length(); ) {
            final int cp = text.codePointAt(i);
            w += advance(Style.EMPTY, cp);
            // Every code point is measured in the plain style, so section-sign formatting codes
            // take width here, unlike the game, which skips them when cutting by width.
            if (w > maxWidth) return text.substring(0, i);
            i += Character.charCount(cp);
        }
        return text;
    }

    /** Lines of at most the width, broken at spaces where one is found. */
    public List<FormattedCharSequence> split(final FormattedText text, final int maxWidth) {
        final List<StyledChar> chars = new ArrayList<>();
        FormattedCharSequence.of(text).accept((i, style, cp) -> chars.add(new StyledChar(style, cp)));
        final List<List<StyledChar>> lines = new ArrayList<>();
        List<StyledChar> line = new ArrayList<>();
        lines.add(line);
        float w = 0;
        int lastSpace = -1;
        for (final StyledChar c : chars) {
            if (c.cp() == '\n') {
                line = new ArrayList<>();
                lines.add(line);
                w = 0;
                lastSpace = -1;
                continue;
            }
            final float a = advance(c.style(), c.cp());
            if (w + a > maxWidth && !line.isEmpty()) {
                // The word being written moves to the next line with its characters.
                final List<StyledChar> next = new ArrayList<>();
                if (lastSpace >= 0 && c.cp() != ' ') {
                    next.addAll(line.subList(lastSpace + 1, line.size()));
                    line.subList(lastSpace, line.size()).clear();
                }
                line = next;
                lines.add(line);
                w = 0;
                for (final StyledChar o : line) w += advance(o.style(), o.cp());
                lastSpace = -1;
                if (c.cp() == ' ') continue;
            }
            if (c.cp() == ' ') lastSpace = line.size();
            line.add(c);
            w += a;
        }
        final List<FormattedCharSequence> out = new ArrayList<>();
        for (final List<StyledChar> l : lines) {
            out.add(sink -> {
                for (int i = 0; i < l.size(); i++) {
                    if (!sink.accept(i, l.get(i).style(), l.get(i).cp())) return false;
                }
                return true;
            });
        }
        return out;
    }

    private record StyledChar(Style style, int cp) {
    }

    public int wordWrapHeight(final FormattedText text, final int maxWidth) {
        return lineHeight * split(text, maxWidth).size();
    }

    public int wordWrapHeight(final String text, final int maxWidth) {
        return wordWrapHeight(FormattedText.of(text), maxWidth);
    }

    /** Resolves a font description to its glyphs. */
    public interface Provider {
        GlyphSource glyphs(FontDescription font);
    }
}
