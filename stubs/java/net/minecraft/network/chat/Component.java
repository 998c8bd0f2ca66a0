// Stand-in for the game's chat component: literal or translated text with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** The component's own text, siblings not included. */
    String contents();

    ComponentContents getContents();

    MutableComponent copy();

    default MutableComponent plainCopy() {
        // A component of another class becomes a literal of its text here, where the game's copy
        // keeps its contents of any kind.
        return new MutableComponent(this instanceof MutableComponent m ? m.source : null, contents());
    }

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.of(this);
    }

    static MutableComponent literal(final String text) {
        return new MutableComponent(null, text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(final String key, final Object... args) {
        return new MutableComponent(new TranslatableContents(key, null, args), null);
    }

    static MutableComponent translatableWithFallback(final String key, final String fallback, final Object... args) {
        return new MutableComponent(new TranslatableContents(key, fallback, args), null);
    }

    static Component nullToEmpty(final String text) {
        return text == null ? empty() : literal(text);
    }
}
