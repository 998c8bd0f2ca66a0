/*
 * Brackets four HUD extraction methods with MenuFont.suppress() at HEAD and MenuFont.unsuppress()
 * at RETURN: the main render-state pass, the saving indicator, the debug overlay and the deferred
 * subtitles. The eight injections keep no state of their own. They depend only on each suppress
 * being followed by an unsuppress on the same method, so any new bracket added here should come as
 * a matching HEAD and RETURN pair.
 */
package net.privetia.msclient.mixin;

import net.privetia.msclient.ui.MenuFont;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The in-game HUD renders vanilla; the menu font is suppressed while it draws.
@Mixin(Hud.class)
public abstract class HudFontMixin {

    /**
     * The full descriptor selects the overload taking (GuiGraphicsExtractor, DeltaTracker). The
     * handler's parameters must match it, with CallbackInfo added last.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V",
            at = @At("HEAD"))
    private void msclient$hudIn(GuiGraphicsExtractor g, DeltaTracker delta, CallbackInfo ci) {
        MenuFont.suppress();
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V",
            at = @At("RETURN"))
    private void msclient$hudOut(GuiGraphicsExtractor g, DeltaTracker delta, CallbackInfo ci) {
        // RETURN fires before every return instruction of the target, so an early return still
        // reaches this call and keeps the pair balanced.
        MenuFont.unsuppress();
    }

    // Saving indicator, debug overlay and subtitles are suppressed separately.
    @Inject(method = "extractSavingIndicator", at = @At("HEAD"))
    private void msclient$savingIn(GuiGraphicsExtractor g, DeltaTracker delta, CallbackInfo ci) {
        MenuFont.suppress();
    }

    @Inject(method = "extractSavingIndicator", at = @At("RETURN"))
    private void msclient$savingOut(GuiGraphicsExtractor g, DeltaTracker delta, CallbackInfo ci) {
        MenuFont.unsuppress();
    }

    @Inject(method = "extractDebugOverlay", at = @At("HEAD"))
    private void msclient$debugIn(GuiGraphicsExtractor g, CallbackInfo ci) {
        MenuFont.suppress();
    }

    @Inject(method = "extractDebugOverlay", at = @At("RETURN"))
    private void msclient$debugOut(GuiGraphicsExtractor g, CallbackInfo ci) {
        MenuFont.unsuppress();
    }

    @Inject(method = "extractDeferredSubtitles", at = @At("HEAD"))
    private void msclient$subtitlesIn(CallbackInfo ci) {
        MenuFont.suppress();
    }

    @Inject(method = "extractDeferredSubtitles", at = @At("RETURN"))
    private void msclient$subtitlesOut(CallbackInfo ci) {
        MenuFont.unsuppress();
    }
}
