package net.privetia.moonvisuals.engine;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Objects;

/**
 * A plain ARGB image in Java memory: what the paints read and write. Pixels are row-major,
 * {@code px[y * w + x]}, with alpha in the top byte.
 */
public final class Img {
    public final int w;
    public final int h;
    public final int[] px;

    public Img(int w, int h) {
        this.w = w;
        this.h = h;
        this.px = new int[w * h];
    }

    /** Copies a game image; its pixels are ARGB already. */
    public static Img of(NativeImage image) {
        Img img = new Img(image.getWidth(), image.getHeight());
        for (int y = 0; y < img.h; y++) {
            for (int x = 0; x < img.w; x++) img.px[y * img.w + x] = image.getPixel(x, y);
        }
        return img;
    }

    /** A new game image holding these pixels; the caller closes it. */
    public NativeImage toNative() {
        // No calloc: every pixel is written below.
        NativeImage image = new NativeImage(w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) image.setPixel(x, y, px[y * w + x]);
        }
        return image;
    }

    public int get(int x, int y) {
        return px[y * w + x];
    }

    public void set(int x, int y, int argb) {
        px[y * w + x] = argb;
    }

    /**
     * Alpha 128 or more, the mod's line for a visible texel. Outside the image is never opaque,
     * so neighbour tests at the border need no bounds checks of their own.
     */
    public boolean opaque(int x, int y) {
        return x >= 0 && y >= 0 && x < w && y < h && Px.a(px[y * w + x]) >= 128;
    }

    public Img copy() {
        Img out = new Img(w, h);
        System.arraycopy(px, 0, out.px, 0, px.length);
        return out;
    }

    /** The {@code cw} x {@code ch} region at ({@code x}, {@code y}), which must lie inside the image. */
    public Img crop(int x, int y, int cw, int ch) {
        // Row copies would silently wrap into the next row, so the region is checked first.
        Objects.checkFromIndexSize(x, cw, w);
        Objects.checkFromIndexSize(y, ch, h);
        Img out = new Img(cw, ch);
        for (int row = 0; row < ch; row++) {
            System.arraycopy(px, (y + row) * w + x, out.px, row * cw, cw);
        }
        return out;
    }
}
