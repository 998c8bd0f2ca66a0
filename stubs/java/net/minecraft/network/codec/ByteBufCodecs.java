// Stand-in for the game's buffer codecs: a UTF-8 string behind its byte length as a VarInt.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(final ByteBuf buf) {
            // No limits here; the game rejects strings over 32767 chars and VarInts over five
            // bytes.
            int n = 0;
            for (int shift = 0; ; shift += 7) {
                final byte b = buf.readByte();
                n |= (b & 0x7F) << shift;
                if (b >= 0) break;
            }
            return buf.readCharSequence(n, StandardCharsets.UTF_8).toString();
        }

        @Override
        public void encode(final ByteBuf buf, final String value) {
            final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            int n = bytes.length;
            while ((n & ~0x7F) != 0) {
                buf.writeByte(n & 0x7F | 0x80);
                n >>>= 7;
            }
            buf.writeByte(n);
            buf.writeBytes(bytes);
        }
    };

    private ByteBufCodecs() {
    }
}
