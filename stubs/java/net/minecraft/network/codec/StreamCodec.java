// Stand-in for the game's stream codec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** The same encoding for another type, converted on the way in and out. */
    default <O> StreamCodec<B, O> map(final Function<? super V, ? extends O> to, final Function<? super O, ? extends V> from) {
        final StreamCodec<B, V> self = this;
        return new StreamCodec<>() {
            @Override
            public O decode(final B buffer) {
                return to.apply(self.decode(buffer));
            }

            @Override
            public void encode(final B buffer, final O value) {
                self.encode(buffer, from.apply(value));
            }
        };
    }
}
