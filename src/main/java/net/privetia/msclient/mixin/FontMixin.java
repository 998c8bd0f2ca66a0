package net.privetia.msclient.mixin;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GlyphSource;
import net.minecraft.network.chat.FontDescription;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** While the menu font is active, the default font is served from the menu font; other fonts are left alone. */
@Mixin(Font.class)
public abstract class FontMixin {

    /**
     * The provider resolves a font description to its glyph source.
     */
    @Shadow @Final private Font.Provider provider;

    @Inject(method = "getGlyphSource", at = @At("HEAD"), cancellable = true)
    private void msclient$menuFont(FontDescription font, CallbackInfoReturnable<GlyphSource> cir) {
        // Only DEFAULT is swapped, so text that names another font keeps it. While the menu font
        // is inactive, the vanilla lookup runs.
        if (net.privetia.msclient.ui.MenuFont.active() && FontDescription.DEFAULT.equals(font))
            cir.setReturnValue(provider.glyphs(net.privetia.msclient.ui.MenuFont.MENU));
    }
}
