// Stand-in for the game's GPU command encoder: copies run at once, in Java memory.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

public class CommandEncoder {
    /** Opens a pass that draws into the view's first mip level, cleared first when a colour is given. */
    public RenderPass createRenderPass(final Supplier<String> label, final GpuTextureView target, final Optional<Integer> clearColor) {
        clearColor.ifPresent(c -> Arrays.fill(target.texture().pixels(target.baseMipLevel()), c));
        return new RenderPass(target);
    }

    public void writeToTexture(final GpuTexture texture, final NativeImage image) {
        writeToTexture(texture, image, 0, 0, 0, 0);
    }

    public void writeToTexture(final GpuTexture texture, final NativeImage image, final int mipLevel, final int depth,
                               final int destX, final int destY) {
        writeToTexture(texture, image, mipLevel, depth, destX, destY, image.getWidth(), image.getHeight(), 0, 0);
    }

    /** Copies a width x height region of the image at sourceX, sourceY to the mip level at destX, destY. */
    public void writeToTexture(final GpuTexture texture, final NativeImage image, final int mipLevel, final int depth,
                               final int destX, final int destY, final int width, final int height,
                               final int sourceX, final int sourceY) {
        if (texture.isClosed()) throw new IllegalStateException("Destination texture is closed");
        if ((texture.usage() & GpuTexture.USAGE_COPY_DST) == 0) throw new IllegalArgumentException("Texture needs USAGE_COPY_DST");
        final int tw = texture.getWidth(mipLevel);
        if (destX + width > tw || destY + height > texture.getHeight(mipLevel)) {
            throw new IllegalArgumentException("Dest texture (" + tw + "x" + texture.getHeight(mipLevel) + ") is too small for "
                    + width + "x" + height + " at " + destX + ", " + destY);
        }
        // The depth argument is not used here, since every texture has one layer; the game writes
        // to that layer of an array or cube texture.
        final int[] dst = texture.pixels(mipLevel);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) dst[(destY + y) * tw + destX + x] = image.getPixel(sourceX + x, sourceY + y);
        }
    }
}
