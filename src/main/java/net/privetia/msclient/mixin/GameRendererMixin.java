package net.privetia.msclient.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Per-frame menu font scopes, the in-level font suppression, and the hurt camera toggle.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    /** Per frame, before the game and every screen extract their glyphs -- reset the menu font's scopes. */
    @Inject(method = "extract", at = @At("HEAD"))
    private void msclient$frameStart(DeltaTracker deltaTracker, boolean isLevelLoading, CallbackInfo ci) {
        // At HEAD, every frame starts with fresh scopes before any text is extracted.
        net.privetia.msclient.ui.MenuFont.resetScopes();
    }

    /** Everything vanilla draws inside the level renderer stays in the game's own font. */
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void msclient$levelIn(DeltaTracker deltaTracker, CallbackInfo ci) {
        // Paired with the unsuppress at RETURN below.
        net.privetia.msclient.ui.MenuFont.suppress();
    }

    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void msclient$levelOut(DeltaTracker deltaTracker, CallbackInfo ci) {
        net.privetia.msclient.ui.MenuFont.unsuppress();
    }

    /** Cancels the hurt camera shake when noHurtCam is enabled. */
    @Inject(method = "bobHurt", at = @At("HEAD"), cancellable = true)
    private void msclient$noHurtCam(CameraRenderState camera, PoseStack deltaPos, CallbackInfo ci) {
        // Read every frame, so toggling the config takes effect at once. Only the hurt tilt is
        // skipped.
        if (net.privetia.msclient.MsConfig.get().noHurtCam) ci.cancel();
    }
}
