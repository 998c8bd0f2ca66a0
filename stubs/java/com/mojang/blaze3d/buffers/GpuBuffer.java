// Stand-in for the game's GPU buffer: a copy of the bytes in Java memory, read by the software render passes.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_UNIFORM = 128;
    private final ByteBuffer data;

    public GpuBuffer(final ByteBuffer data) {
        final byte[] bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
        // The writer's byte order is kept, so ints read back as they were put.
        this.data = ByteBuffer.wrap(bytes).order(data.order());
    }

    public GpuBufferSlice slice(final long offset, final long length) {
        if (offset < 0 || offset + length > data.capacity()) throw new IllegalArgumentException("Slice outside of buffer");
        return new GpuBufferSlice(this, offset, length);
    }

    int getInt(final long at) {
        return data.getInt((int) at);
    }

    /**
     * Closing keeps the bytes readable here; the game's buffer is released on close.
     */
    @Override
    public void close() {
    }
}
