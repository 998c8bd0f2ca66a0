// Stand-in for the game's font renderer: measures text and places its glyphs, each run with the
// glyph source of its style's font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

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
            if (w > maxWidth) return text.substring(0, i);
            i += Character.charCount(cp);
        }
        return text;
    }

    /** Lines of at most the width, broken at spaces where one is found. */
    public List<FormattedCharSequence> split(final FormattedText text, final int maxWidth) {
        final List<List<Object[]>> lines = new ArrayList<>();
        List<Object[]> line = new ArrayList<>();
        lines.add(line);
        final float[] w = {0};
        final List<Object[]> runs = new ArrayList<>();
        text.visit((style, s) -> {
            for (int i = 0; i < s.length(); ) {
                final int cp = s.codePointAt(i);
                runs.add(new Object[] {style, cp});
                i += Character.charCount(cp);
            }
            return Optional.empty();
        }, Style.EMPTY);
        int lastSpace = -1;
        for (final Object[] r : runs) {
            final int cp = (int) r[1];
            if (cp == '\n') {
                line = new ArrayList<>();
                lines.add(line);
                w[0] = 0;
                lastSpace = -1;
                continue;
            }
            final float a = advance((Style) r[0], cp);
            if (w[0] + a > maxWidth && !line.isEmpty()) {
                final List<Object[]> next = new ArrayList<>();
                if (lastSpace >= 0 && cp != ' ') {
                    next.addAll(line.subList(lastSpace + 1, line.size()));
                    line.subList(lastSpace, line.size()).clear();
                }
                line = next;
                lines.add(line);
                w[0] = 0;
                for (final Object[] o : line) w[0] += advance((Style) o[0], (int) o[1]);
                lastSpace = -1;
                if (cp == ' ') continue;
            }
            if (cp == ' ') lastSpace = line.size();
            line.add(r);
            w[0] += a;
        }
        final List<FormattedCharSequence> out = new ArrayList<>();
        for (final List<Object[]> l : lines) {
            out.add(sink -> {
                for (int i = 0; i < l.size(); i++) {
                    if (!sink.accept(i, (Style) l.get(i)[0], (int) l.get(i)[1])) return false;
                }
                return true;
            });
        }
        return out;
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
