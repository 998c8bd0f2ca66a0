// Part of the game stand-in: copies image pixels into a texture kept in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;

public final class TextureUtil {
    private TextureUtil() {
    }

    public static void copy(final NativeImage image, final GpuTexture texture) {
        copy(image, texture, 0, 0, 0, 0, Math.min(image.getWidth(), texture.getWidth(0)), Math.min(image.getHeight(), texture.getHeight(0)));
    }

    /** Copies a w x h region from the image at sx, sy to the texture at dx, dy. */
    public static void copy(final NativeImage image, final GpuTexture texture, final int sx, final int sy,
                            final int dx, final int dy, final int w, final int h) {
        final int tw = texture.getWidth(0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                texture.pixels[(dy + y) * tw + dx + x] = image.getPixel(sx + x, sy + y);
            }
        }
    }
}
