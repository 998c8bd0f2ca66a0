package net.privetia.moonvisuals.mixin;

import net.privetia.moonvisuals.TextAudit;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Marks each frame's GUI extraction for the text audit, so an armed audit records exactly that frame. */
@Mixin(GameRenderer.class)
public abstract class AuditFrameMixin {
    @Inject(method = "extract", at = @At("HEAD"))
    private void moonvisuals$frameStart(DeltaTracker deltaTracker, boolean isLevelLoading, CallbackInfo ci) {
        if (TextAudit.ENABLED) TextAudit.frameStart();
    }

    @Inject(method = "extract", at = @At("RETURN"))
    private void moonvisuals$frameEnd(DeltaTracker deltaTracker, boolean isLevelLoading, CallbackInfo ci) {
        if (TextAudit.ENABLED) TextAudit.frameEnd();
    }
}
