// Stand-in for the game's mip level maker: each level averages 2x2 texels of the one above.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.Identifier;

public final class MipmapGenerator {
    private MipmapGenerator() {
    }

    /** Levels 0..maxMipLevel: the given images first, the rest made from the level above. */
    public static NativeImage[] generateMipLevels(final Identifier name, final NativeImage[] images, final int maxMipLevel,
                                                  final MipmapStrategy strategy, final float alphaCutoffBias,
                                                  final SpriteContents.Transparency transparency) {
        final NativeImage[] out = new NativeImage[maxMipLevel + 1];
        // A cutout sprite's texels are either clear or solid, and stay so at every level.
        final boolean cutout = strategy == MipmapStrategy.AUTO && transparency == SpriteContents.Transparency.TRANSPARENT;
        for (int level = 0; level <= maxMipLevel; level++) {
            if (level < images.length) {
                out[level] = images[level];
                continue;
            }
            final NativeImage up = out[level - 1];
            final NativeImage img = new NativeImage(Math.max(1, up.getWidth() >> 1), Math.max(1, up.getHeight() >> 1), false);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    int a = 0, r = 0, g = 0, b = 0;
                    for (int i = 0; i < 4; i++) {
                        final int c = up.getPixel(Math.min(x * 2 + (i & 1), up.getWidth() - 1), Math.min(y * 2 + (i >> 1), up.getHeight() - 1));
                        a += c >>> 24;
                        r += c >> 16 & 255;
                        g += c >> 8 & 255;
                        b += c & 255;
                    }
                    a /= 4;
                    if (cutout) a = a >= (0.5f - alphaCutoffBias) * 255 ? 255 : 0;
                    // A plain average per channel; the game blends through a gamma curve, so mixed
                    // tones differ from its mip levels.
                    img.setPixel(x, y, a << 24 | r / 4 << 16 | g / 4 << 8 | b / 4);
                }
            }
            out[level] = img;
        }
        return out;
    }
}
