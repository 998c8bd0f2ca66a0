package net.privetia.msclient.mixin;

import com.mojang.blaze3d.font.GlyphBitmap;
import com.mojang.blaze3d.font.GlyphInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps each font texture to a single kind of glyph: oversampled (smooth)
 * or plain. The first glyph added decides; glyphs of the other kind are
 * refused. Smooth textures are registered with SmoothText.
 */
@Mixin(net.minecraft.client.gui.font.FontTexture.class)
public abstract class FontTextureMixin {

    /** 0 = undecided, 1 = plain bitmaps, 2 = smooth (oversampled) bitmaps. */
    @Unique private int msclient$kind;

    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void msclient$byKind(GlyphInfo info,
                                 GlyphBitmap bitmap,
                                 CallbackInfoReturnable<net.minecraft.client.gui.font.glyphs.BakedSheetGlyph> cir) {
        // An oversample of 1.0 counts as plain and 2.0 as smooth. The 1.01 threshold keeps values
        // just above 1 plain.
        int kind = bitmap.getOversample() > 1.01f ? 2 : 1; // oversampled glyphs count as smooth
        // The first glyph fixes the kind for the texture's whole life.
        if (msclient$kind == 0) {
            msclient$kind = kind;
            // Only smooth textures are registered, so GlyphRenderStateMixin gives LINEAR sampling
            // only to them.
            if (kind == 2)
                net.privetia.msclient.ui.SmoothText.register(((net.minecraft.client.renderer.texture.AbstractTexture) (Object) this).getTextureView());
        } else if (msclient$kind != kind) {
            // Returning null refuses the glyph before vanilla packs it, so one texture never mixes
            // kinds.
            cir.setReturnValue(null); // the other kind's glyphs are refused
        }
    }
}
