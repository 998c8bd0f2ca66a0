// Stand-in for the game's view on a GPU texture.
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;

    public GpuTextureView(final GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return texture;
    }

    public int getWidth(final int mip) {
        return texture.getWidth(mip);
    }

    public int getHeight(final int mip) {
        return texture.getHeight(mip);
    }

    public boolean isClosed() {
        return texture.isClosed();
    }

    @Override
    public void close() {
    }
}
