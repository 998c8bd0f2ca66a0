/*
 * Reads a texture atlas's private size, highest mip level and per-mip texture views.
 */
package net.privetia.moonvisuals.mixin;

import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.renderer.texture.TextureAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TextureAtlas.class)
public interface TextureAtlasAccessor {

    /** The atlas's per-mip texture views. */
    @Accessor("mipViews")
    GpuTextureView[] moonvisuals$mipViews();

    @Accessor("width") int moonvisuals$width();
    @Accessor("height") int moonvisuals$height();
    @Accessor("maxMipLevel") int moonvisuals$maxMipLevel();
}
