// Stand-in for the game's render pass: draws into a texture view in software. The only pipeline drawn this way
// is ANIMATE_SPRITE_BLIT, which copies a sprite texture into its place in an atlas mip level.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderPipelines;

public class RenderPass implements AutoCloseable {
    private final GpuTextureView target;
    private final Map<String, GpuTextureView> textures = new HashMap<>();
    private final Map<String, GpuBufferSlice> uniforms = new HashMap<>();
    private RenderPipeline pipeline;

    RenderPass(final GpuTextureView target) {
        this.target = target;
    }

    public void setPipeline(final RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /** Nearest sampling of whole texels is all a blit at the same size needs, so the sampler changes nothing here. */
    public void bindTexture(final String name, final GpuTextureView view, final GpuSampler sampler) {
        textures.put(name, view);
    }

    public void setUniform(final String name, final GpuBufferSlice slice) {
        uniforms.put(name, slice);
    }

    /**
     * ANIMATE_SPRITE_BLIT: the "SpriteAnimationInfo" block (ints x, y, width, height, mip level, see
     * TextureAtlasSprite.uploadSpriteUbo) says where the sprite lies in the target's level; the "Sprite" texture's
     * same mip level is copied there texel for texel, replacing what was under it.
     */
    public void draw(final int vertexCount, final int instanceCount, final int firstVertex, final int firstInstance) {
        if (pipeline != RenderPipelines.ANIMATE_SPRITE_BLIT) throw new UnsupportedOperationException("No software pipeline " + pipeline);
        final GpuBufferSlice info = uniforms.get("SpriteAnimationInfo");
        final GpuTexture src = textures.get("Sprite").texture();
        final int x = info.getInt(0), y = info.getInt(1), level = info.getInt(4);
        final int w = Math.min(info.getInt(2), src.getWidth(level)), h = Math.min(info.getInt(3), src.getHeight(level));
        final GpuTexture dst = target.texture();
        final int dw = dst.getWidth(target.baseMipLevel());
        final int[] out = dst.pixels(target.baseMipLevel());
        final int[] in = src.pixels(level);
        for (int row = 0; row < h; row++) {
            System.arraycopy(in, row * src.getWidth(level), out, (y + row) * dw + x, w);
        }
    }

    /**
     * Closing does nothing in this stub; in the game it ends the pass, and any later call on it
     * throws.
     */
    @Override
    public void close() {
    }
}
