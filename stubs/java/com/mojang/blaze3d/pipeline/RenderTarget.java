// Stand-in for the game's render target: the window-sized frame, as ARGB pixels in memory.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;
    public int[] pixels = new int[0];

    public void resize(final int width, final int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            this.pixels = new int[width * height];
        }
    }

    public void clear(final int argb) {
        java.util.Arrays.fill(pixels, argb);
    }
}
