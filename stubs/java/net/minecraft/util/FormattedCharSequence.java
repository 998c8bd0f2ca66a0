// Stand-in for the game's ordered text: a sequence of styled code points.
package net.minecraft.util;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Feeds each code point with its style; stops when the sink returns false. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence of(final FormattedText text) {
        return sink -> text.visit((style, s) -> {
            for (int i = 0; i < s.length(); ) {
                // A lone surrogate reaches the sink as is here, whereas the game's forward
                // iteration passes the replacement character U+FFFD instead.
                final int cp = s.codePointAt(i);
                if (!sink.accept(i, style, cp)) return FormattedText.STOP_ITERATION;
                i += Character.charCount(cp);
            }
            return Optional.empty();
        }, Style.EMPTY).isEmpty();
    }

    static FormattedCharSequence forward(final String s, final Style style) {
        return of(FormattedText.of(s, style));
    }

    static FormattedCharSequence composite(final List<FormattedCharSequence> parts) {
        return sink -> {
            for (final FormattedCharSequence p : parts) {
                if (!p.accept(sink)) return false;
            }
            return true;
        };
    }

    @FunctionalInterface
    interface FormattedCharSink {
        boolean accept(int index, Style style, int codePoint);
    }
}
