// Stand-in for the game's texture drawn from an image in memory, uploaded on request.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(final Supplier<String> label, final NativeImage image) {
        this.pixels = image;
        createTexture(label.get());
        upload();
    }

    public DynamicTexture(final Supplier<String> label, final int width, final int height, final boolean zero) {
        this.pixels = new NativeImage(width, height, zero);
        createTexture(label.get());
    }

    private void createTexture(final String label) {
        this.texture = new GpuTexture(label, pixels.getWidth(), pixels.getHeight());
        this.textureView = new GpuTextureView(texture);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void setPixels(final NativeImage image) {
        if (pixels != null) pixels.close();
        pixels = image;
        // A new texture of the image's size is made here; the game's setPixels only swaps the
        // image, leaving the texture as it was.
        createTexture(texture.getLabel());
    }

    /** Copies the image's pixels into the texture. */
    public void upload() {
        TextureUtil.copy(pixels, texture);
    }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
        super.close();
    }
}
