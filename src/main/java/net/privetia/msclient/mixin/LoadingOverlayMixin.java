/*
 * After each vanilla overlay frame, turns the overlay's shadowed fade timestamps and flag into an
 * opacity. It then passes that opacity, the clamped progress and the seconds since the first frame
 * to LoadingAnimation.draw, and skips drawing when the opacity is near zero.
 */
package net.privetia.msclient.mixin;

import net.privetia.msclient.LoadingAnimation;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Draws the animated loading screen on top of the vanilla overlay each frame,
// following the overlay's own fade-in and fade-out and its progress value.
@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {

    @Shadow @Final private boolean fadeIn;
    @Shadow private float currentProgress;
    @Shadow private long fadeOutStart;
    @Shadow private long fadeInStart;

    /**
     * -1 means unset, and the first frame stores its time here, so the animation clock starts at
     * zero.
     */
    @Unique private long msclient$start = -1L;

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void msclient$animation(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        long now = Util.getMillis();
        if (msclient$start < 0L) msclient$start = now;

        // fo counts seconds since fade-out began and fi the fraction of a 500 ms fade-in. Each
        // stays -1 while its start is -1.
        float fo = fadeOutStart > -1L ? (now - fadeOutStart) / 1000f : -1f;
        float fi = fadeInStart > -1L ? (now - fadeInStart) / 500f : -1f;

        float alpha = 1f;
        // Full opacity holds for the first second of fade-out, then falls linearly over the next
        // second: fo=1.5 gives alpha 0.5.
        if (fo >= 1f) alpha = 1f - Mth.clamp(fo - 1f, 0f, 1f);
        else if (fadeIn) alpha = Mth.clamp(fi, 0f, 1f);
        if (alpha <= 0.02f) return;

        LoadingAnimation.draw(g, alpha, Mth.clamp(currentProgress, 0f, 1f),
                (now - msclient$start) / 1000f);
    }
}
