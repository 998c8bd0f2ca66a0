package net.privetia.msclient.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.privetia.msclient.Diag;
import net.privetia.msclient.MsConfig;
import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Totem pops and fire-on-screen positioning.
 *  Totem: HEAD scales the popup about the window center and cancels it
 *  when scale <= 0.02.
 *  Fire: shifts the fire quads down by translating the pose during submitFire. */
@Mixin(ScreenEffectRenderer.class)
public abstract class ScreenEffectRendererMixin {

    /**
     * cancellable lets a near-zero scale skip the vanilla popup entirely. A cancel at HEAD also
     * skips the TAIL pop below.
     */
    @Inject(method = "renderItemActivationAnimation", at = @At("HEAD"), cancellable = true)
    private void msclient$totemBegin(PoseStack pose, float partialTick, SubmitNodeCollector collector, CallbackInfo ci) {
        float s = MsConfig.get().totemScale;
        Diag.totem(s);
        if (s <= 0.02f) { ci.cancel(); return; }
        // The popup is drawn in view space, whose origin is the window center, so scaling about
        // the origin keeps the center pixel fixed. Example: s=0.5 shrinks the popup toward the
        // middle.
        pose.pushPose();
        pose.scale(s, s, 1.0f);
    }

    /**
     * This is static because submitFire is static, and injector handlers must match the target's
     * staticness.
     */
    @Inject(method = "submitFire", at = @At("HEAD"))
    private static void msclient$fireLower(PoseStack pose, SubmitNodeCollector collector,
                                           TextureAtlasSprite sprite, CallbackInfo ci) {
        // Always pushPose so the RETURN pop is balanced even when lower ~ 0, and
        // add the offset only when the shift is meaningful.
        pose.pushPose();
        float lower = MsConfig.get().fireLower;
        if (lower > 0.01f) {
            // Example: lower=0.5 shifts the fire by 0.3 units.
            pose.translate(0.0f, -0.6f * lower, 0.0f); // -Y moves the fire down
        }
    }

    @Inject(method = "submitFire", at = @At("RETURN"))
    private static void msclient$fireLowerEnd(PoseStack pose, SubmitNodeCollector collector,
                                              TextureAtlasSprite sprite, CallbackInfo ci) {
        // This pops the pose pushed at HEAD, which is pushed on every call, so the stack stays
        // balanced.
        pose.popPose();
    }

    @Inject(method = "renderItemActivationAnimation", at = @At("TAIL"))
    private void msclient$totemEnd(PoseStack pose, float partialTick, SubmitNodeCollector collector, CallbackInfo ci) {
        // This pops only when HEAD pushed. It relies on totemScale reading the same value at HEAD
        // and TAIL.
        if (MsConfig.get().totemScale > 0.02f) pose.popPose();
    }
}
