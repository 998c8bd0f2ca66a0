// Stand-in for the game's view on a GPU texture, from one of its mip levels on.
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private final int baseMipLevel;

    public GpuTextureView(final GpuTexture texture) {
        this(texture, 0);
    }

    public GpuTextureView(final GpuTexture texture, final int baseMipLevel) {
        this.texture = texture;
        this.baseMipLevel = baseMipLevel;
    }

    public GpuTexture texture() {
        return texture;
    }

    public int baseMipLevel() {
        return baseMipLevel;
    }

    public int getWidth(final int mip) {
        return texture.getWidth(mip + baseMipLevel);
    }

    public int getHeight(final int mip) {
        return texture.getHeight(mip + baseMipLevel);
    }

    public boolean isClosed() {
        return texture.isClosed();
    }

    /**
     * Does nothing here; in the game, closing a view makes its isClosed return true.
     */
    @Override
    public void close() {
    }
}
