// Stand-in for the game's NativeImage: pixels are kept in Java memory, and PNG files are read and written through javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    /** ARGB, row-major; null once closed, like the game's freed native buffer. */
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        // useCalloc only picks how the game allocates native memory; a Java array always starts zeroed.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("Could not load image: unsupported format");
        NativeImage image = new NativeImage(src.getWidth(), src.getHeight(), false);
        // getRGB converts any PNG colour type (palette, grey, 16-bit) to ARGB.
        src.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The pixel as ARGB. */
    public int getPixel(int x, int y) {
        return allocated()[index(x, y)];
    }

    /** Sets the pixel from ARGB. */
    public void setPixel(int x, int y, int argb) {
        allocated()[index(x, y)] = argb;
    }

    public void writeToFile(Path path) throws IOException {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, width, height, allocated(), 0, width);
        try (OutputStream stream = Files.newOutputStream(path)) {
            if (!ImageIO.write(out, "png", stream)) throw new IOException("No PNG writer available");
        }
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int[] allocated() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        // Checked per axis: a bad x would otherwise land silently in the neighbouring row.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException(
                    "(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }
}
