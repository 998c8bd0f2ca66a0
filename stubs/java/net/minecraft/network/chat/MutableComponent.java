// Stand-in for the game's mutable chat component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public class MutableComponent implements Component {
    final TranslatableContents source;
    private final String literal;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(final TranslatableContents source, final String literal) {
        this.source = source;
        this.literal = literal;
    }

    @Override
    public String contents() {
        if (source == null) return literal;
        final String pattern = Language.getInstance().getOrDefault(source.key(), source.fallback() != null ? source.fallback() : source.key());
        if (source.args().length == 0) return pattern;
        final Object[] args = new Object[source.args().length];
        for (int i = 0; i < args.length; i++) {
            // A component argument is flattened to its plain string, so its style is lost; the
            // game keeps it as styled text.
            args[i] = source.args()[i] instanceof Component c ? c.getString() : source.args()[i];
        }
        try {
            // Java's format rules apply, so %d or %f work here; the game reads only %s, the
            // numbered %s form and %%.
            return String.format(pattern, args);
        } catch (final java.util.IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public ComponentContents getContents() {
        return source != null ? source : new PlainTextContents(literal);
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(final Style s) {
        this.style = s;
        return this;
    }

    public MutableComponent append(final Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(final String s) {
        return append(Component.literal(s));
    }

    public MutableComponent withStyle(final Style s) {
        this.style = s.applyTo(style);
        return this;
    }

    public MutableComponent withStyle(final java.util.function.UnaryOperator<Style> op) {
        this.style = op.apply(style);
        return this;
    }

    public MutableComponent withColor(final int rgb) {
        this.style = style.withColor(rgb);
        return this;
    }

    @Override
    public MutableComponent copy() {
        final MutableComponent c = new MutableComponent(source, literal);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public <T> Optional<T> visit(final StyledContentConsumer<T> consumer, final Style parent) {
        final Style own = style.applyTo(parent);
        final Optional<T> r = consumer.accept(own, contents());
        if (r.isPresent()) return r;
        for (final Component c : siblings) {
            final Optional<T> s = c.visit(consumer, own);
            if (s.isPresent()) return s;
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        // Plain text here; the game's toString is a debug form with contents, style and siblings.
        return getString();
    }
}
