// Stand-in for the game's font texture: a sheet that glyph bitmaps are packed into.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphBitmap;
import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.gui.font.glyphs.BakedSheetGlyph;
import net.minecraft.client.renderer.texture.AbstractTexture;

public class FontTexture extends AbstractTexture {
    private static final int SIZE = 256;
    private final Node root = new Node(0, 0, SIZE, SIZE);

    public FontTexture(final String label) {
        this.texture = new GpuTexture(label, SIZE, SIZE);
        this.textureView = new GpuTextureView(texture);
    }

    /** Packs the bitmap; null when the sheet is full. */
    public BakedSheetGlyph add(final GlyphInfo info, final GlyphBitmap bitmap) {
        // Any bitmap is accepted here, while the game's font sheet also returns null for a bitmap
        // whose colour mode differs from the sheet's.
        final Node node = root.insert(bitmap);
        if (node == null) return null;
        bitmap.upload(texture.pixels, SIZE, node.x, node.y);
        final float os = bitmap.getOversample();
        final float w = bitmap.getPixelWidth();
        final float h = bitmap.getPixelHeight();
        return new BakedSheetGlyph(info, textureView,
                node.x / (float) SIZE, (node.x + w) / SIZE, node.y / (float) SIZE, (node.y + h) / SIZE,
                bitmap.getLeft(), bitmap.getLeft() + w / os, bitmap.getTop(), bitmap.getTop() + h / os);
    }

    static class Node {
        final int x;
        final int y;
        final int width;
        final int height;
        Node left;
        Node right;
        boolean occupied;

        Node(final int x, final int y, final int width, final int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        Node insert(final GlyphBitmap bitmap) {
            if (left != null && right != null) {
                final Node n = left.insert(bitmap);
                return n != null ? n : right.insert(bitmap);
            }
            if (occupied) return null;
            final int w = bitmap.getPixelWidth();
            final int h = bitmap.getPixelHeight();
            if (w > width || h > height) return null;
            if (w == width && h == height) {
                occupied = true;
                return this;
            }
            // Splits along the longer leftover, as a guillotine packer does.
            if (width - w > height - h) {
                left = new Node(x, y, w, height);
                right = new Node(x + w, y, width - w, height);
            } else {
                left = new Node(x, y, width, h);
                right = new Node(x, y + h, width, height - h);
            }
            return left.insert(bitmap);
        }
    }
}
