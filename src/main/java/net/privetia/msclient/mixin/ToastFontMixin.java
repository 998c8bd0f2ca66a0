/*
 * Brackets ToastManager.extractRenderState with MenuFont.suppress() at HEAD and
 * MenuFont.unsuppress() at RETURN, and holds no state of its own.
 */
package net.privetia.msclient.mixin;

import net.privetia.msclient.ui.MenuFont;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Suppress the menu font while toasts extract so they draw vanilla.
@Mixin(ToastManager.class)
public abstract class ToastFontMixin {

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void msclient$in(GuiGraphicsExtractor g, CallbackInfo ci) {
        MenuFont.suppress();
    }

    /**
     * RETURN runs at every return instruction of the method, so each HEAD suppress gets its
     * matching unsuppress on normal exits.
     */
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void msclient$out(GuiGraphicsExtractor g, CallbackInfo ci) {
        MenuFont.unsuppress();
    }
}
