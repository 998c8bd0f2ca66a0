// Stand-in for the game's texture binding of a GUI element: the texture and its sampler.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

public record TextureSetup(GpuTextureView texure0, GpuSampler sampler0, boolean lightmap) {
    public static TextureSetup singleTexture(final GpuTextureView view, final GpuSampler sampler) {
        return new TextureSetup(view, sampler, false);
    }

    /**
     * Only sets the flag; the game's binds the lightmap as another texture.
     */
    public static TextureSetup singleTextureWithLightmap(final GpuTextureView view, final GpuSampler sampler) {
        return new TextureSetup(view, sampler, true);
    }
}
