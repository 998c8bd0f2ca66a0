// Stand-in for the game's formatted text: runs of text, each with its style.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /**
     * Holds Boolean.TRUE here, where the game's holds Unit.INSTANCE; callers should test only
     * whether it is present.
     */
    Optional<Object> STOP_ITERATION = Optional.of(Boolean.TRUE);

    FormattedText EMPTY = new FormattedText() {
        @Override
        public <T> Optional<T> visit(final StyledContentConsumer<T> consumer, final Style style) {
            return Optional.empty();
        }
    };

    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        final StringBuilder sb = new StringBuilder();
        visit((style, s) -> {
            sb.append(s);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    static FormattedText of(final String text, final Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(final StyledContentConsumer<T> consumer, final Style parent) {
                return consumer.accept(style.applyTo(parent), text);
            }
        };
    }

    static FormattedText of(final String text) {
        return of(text, Style.EMPTY);
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
