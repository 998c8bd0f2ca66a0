package net.privetia.msclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Queued text is prepared later, after the font scope that queued it may have ended. Capture whether the menu font was active and replay that at prepare time. */
@Mixin(net.minecraft.client.renderer.state.gui.GuiTextRenderState.class)
public abstract class GuiTextRenderStateMixin {

    /**
     * Captured separately for each queued text.
     */
    @Unique private boolean msclient$menu;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void msclient$capture(CallbackInfo ci) {
        // The constructor's TAIL runs at queue time, while the queuing scope is still active.
        msclient$menu = net.privetia.msclient.ui.MenuFont.active();
    }

    @Inject(method = "ensurePrepared", at = @At("HEAD"))
    private void msclient$replay(CallbackInfoReturnable<?> cir) {
        // This overrides whatever scope is current during prepare.
        net.privetia.msclient.ui.MenuFont.force(msclient$menu);
    }

    @Inject(method = "ensurePrepared", at = @At("RETURN"))
    private void msclient$done(CallbackInfoReturnable<?> cir) {
        // Paired with the force at HEAD.
        net.privetia.msclient.ui.MenuFont.unforce();
    }
}
