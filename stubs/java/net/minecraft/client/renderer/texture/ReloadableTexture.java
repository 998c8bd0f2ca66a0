// Stand-in for the game's texture loaded from a resource, loaded again on each resource reload.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public abstract class ReloadableTexture extends AbstractTexture {
    private final Identifier resourceId;

    public ReloadableTexture(final Identifier resourceId) {
        this.resourceId = resourceId;
    }

    public Identifier resourceId() {
        return resourceId;
    }

    /** Reads the image from the resources and uploads it. */
    public void apply(final ResourceManager resources) throws IOException {
        final var res = resources.getResource(resourceId);
        if (res.isEmpty()) throw new IOException("Missing resource " + resourceId);
        // Texture metadata such as blur or clamp is not read in this stub, unlike the game's
        // reloadable textures.
        try (InputStream in = res.get().open(); NativeImage image = NativeImage.read(in)) {
            doLoad(image);
        }
    }

    protected void doLoad(final NativeImage image) {
        if (texture == null || texture.getWidth(0) != image.getWidth() || texture.getHeight(0) != image.getHeight()) {
            close();
            texture = new GpuTexture(resourceId.toString(), image.getWidth(), image.getHeight());
            textureView = new GpuTextureView(texture);
        }
        TextureUtil.copy(image, texture);
    }
}
