/*
 * Reaches the private dynamic texture inside the overlay texture, returning the field itself so
 * callers can read or change the image behind it.
 */
package net.privetia.moonvisuals.mixin;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(OverlayTexture.class)
public interface OverlayTextureAccessor {

    /** The dynamic texture backing the overlay texture. */
    @Accessor("texture")
    DynamicTexture moonvisuals$texture();
}
