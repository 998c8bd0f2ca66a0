// Stand-in for the game's overlay texture: the 16x16 tint that entities are drawn with, the hurt red in the
// upper half and the white flash in the lower half.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class OverlayTexture implements AutoCloseable {
    private final DynamicTexture texture = new DynamicTexture(() -> "Entity Color Overlay", 16, 16, false);

    public OverlayTexture() {
        final NativeImage pixels = texture.getPixels();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                // The white flash fades from solid on the left to a quarter on the right.
                pixels.setPixel(x, y, y < 8 ? 0xB2FF0000 : (int) ((1f - x / 15f * 0.75f) * 255f) << 24 | 0xFFFFFF);
            }
        }
        texture.upload();
    }

    /** The tint at (u, v) as last uploaded: what an entity drawn at that overlay coordinate takes. */
    public int sample(final int u, final int v) {
        return texture.getTexture().pixels[v * 16 + u];
    }

    @Override
    public void close() {
        texture.close();
    }
}
