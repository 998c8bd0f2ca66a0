/*
 * Brackets each call of LevelExtractor.extract between MenuFont.suppress() at its start and
 * MenuFont.unsuppress() at its return, and keeps no state of its own.
 */
package net.privetia.msclient.mixin;

import net.privetia.msclient.ui.MenuFont;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.extract.LevelExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Suppress the menu font for the whole world extraction pass so it renders vanilla.
@Mixin(LevelExtractor.class)
public abstract class LevelFontMixin {

    @Inject(method = "extract", at = @At("HEAD"))
    private void msclient$in(DeltaTracker delta, Camera camera, float partialTicks, CallbackInfo ci) {
        MenuFont.suppress();
    }

    /**
     * RETURN, unlike TAIL, covers every return path in extract, so each path ends the suppression
     * begun at HEAD.
     */
    @Inject(method = "extract", at = @At("RETURN"))
    private void msclient$out(DeltaTracker delta, Camera camera, float partialTicks, CallbackInfo ci) {
        MenuFont.unsuppress();
    }
}
