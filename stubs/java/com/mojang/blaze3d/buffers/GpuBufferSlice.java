// Stand-in for the game's range of a GPU buffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
    /** The int at the index (in ints) from the slice's start, as a shader reads its uniform block. */
    public int getInt(final int index) {
        return buffer.getInt(offset + index * 4L);
    }
}
