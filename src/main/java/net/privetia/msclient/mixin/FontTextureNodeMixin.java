package net.privetia.msclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Leave an empty pixel between packed glyphs, so linear filtering at a
 * bitmap edge does not pick up the neighboring glyph.
 */
@Mixin(targets = "net.minecraft.client.gui.font.FontTexture$Node")
public abstract class FontTextureNodeMixin {

    /**
     * The packer sees every bitmap 1 px larger. An 8x9 glyph reserves 9x10, which leaves a spare
     * column to its right and a spare row below.
     */
    @Redirect(method = "insert",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/font/GlyphBitmap;getPixelWidth()I"))
    private int msclient$padWidth(com.mojang.blaze3d.font.GlyphBitmap bitmap) {
        return bitmap.getPixelWidth() + 1;
    }

    /**
     * The height counterpart of the width padding above. Both are needed so the gap exists on both
     * axes.
     */
    @Redirect(method = "insert",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/font/GlyphBitmap;getPixelHeight()I"))
    private int msclient$padHeight(com.mojang.blaze3d.font.GlyphBitmap bitmap) {
        return bitmap.getPixelHeight() + 1;
    }
}
