/*
 * Gives read-only access to three private fields of sprite contents: the original image, the
 * mipmap strategy and the alpha cutoff bias; no setters are declared.
 */
package net.privetia.moonvisuals.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.MipmapStrategy;
import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {

    @Accessor("originalImage")
    NativeImage moonvisuals$original();

    @Accessor("mipmapStrategy")
    MipmapStrategy moonvisuals$strategy();

    @Accessor("alphaCutoffBias")
    float moonvisuals$alphaBias();
}
