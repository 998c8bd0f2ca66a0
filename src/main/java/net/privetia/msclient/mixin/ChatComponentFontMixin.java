package net.privetia.msclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Chat stays in the default font: suppress the menu font while messages are added and while the trimmed messages are refreshed. */
@Mixin(net.minecraft.client.gui.components.ChatComponent.class)
public abstract class ChatComponentFontMixin {
    /**
     * Each suppress at HEAD is paired with the unsuppress at RETURN. Lines split here are measured
     * in the default font.
     */
    @Inject(method = "addMessageToDisplayQueue", at = @At("HEAD")) private void msclient$in(CallbackInfo ci) { net.privetia.msclient.ui.MenuFont.suppress(); }
    @Inject(method = "addMessageToDisplayQueue", at = @At("RETURN")) private void msclient$out(CallbackInfo ci) { net.privetia.msclient.ui.MenuFont.unsuppress(); }
    /**
     * Rebuilt lines use the same font as when they were first added.
     */
    @Inject(method = "refreshTrimmedMessages", at = @At("HEAD")) private void msclient$refreshIn(CallbackInfo ci) { net.privetia.msclient.ui.MenuFont.suppress(); }
    @Inject(method = "refreshTrimmedMessages", at = @At("RETURN")) private void msclient$refreshOut(CallbackInfo ci) { net.privetia.msclient.ui.MenuFont.unsuppress(); }
}
