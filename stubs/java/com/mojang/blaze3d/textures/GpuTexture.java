// Stand-in for the game's GPU texture: the pixels are kept in Java memory as ARGB ints.
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    private final String label;
    private final int width;
    private final int height;
    public final int[] pixels;
    private boolean closed;

    public GpuTexture(final String label, final int width, final int height) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public String getLabel() {
        return label;
    }

    public int getWidth(final int mip) {
        return width >> mip;
    }

    public int getHeight(final int mip) {
        return height >> mip;
    }

    public int getMipLevels() {
        return 1;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
