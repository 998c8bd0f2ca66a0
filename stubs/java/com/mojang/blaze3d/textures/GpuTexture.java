// Stand-in for the game's GPU texture: the pixels of each mip level are kept in Java memory as ARGB ints.
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    public static final int USAGE_COPY_DST = 1;
    public static final int USAGE_TEXTURE_BINDING = 4;
    private final String label;
    private final int width;
    private final int height;
    private final int usage;
    /** Level 0, the one the GUI samples. */
    public final int[] pixels;
    private final int[][] levels;
    private boolean closed;

    public GpuTexture(final String label, final int width, final int height) {
        this(label, width, height, 1, USAGE_COPY_DST | USAGE_TEXTURE_BINDING);
    }

    public GpuTexture(final String label, final int width, final int height, final int mipLevels, final int usage) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.usage = usage;
        this.levels = new int[mipLevels][];
        for (int i = 0; i < mipLevels; i++) levels[i] = new int[getWidth(i) * getHeight(i)];
        this.pixels = levels[0];
    }

    public String getLabel() {
        return label;
    }

    public int getWidth(final int mip) {
        return Math.max(1, width >> mip);
    }

    public int getHeight(final int mip) {
        return Math.max(1, height >> mip);
    }

    public int getMipLevels() {
        return levels.length;
    }

    public int usage() {
        return usage;
    }

    /** The ARGB pixels of a mip level, row-major. */
    public int[] pixels(final int mip) {
        return levels[mip];
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Closing only sets the flag and leaves the pixel arrays readable, whereas the game's
        // textures release their GPU storage when closed.
        closed = true;
    }
}
