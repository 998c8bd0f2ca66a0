/*
 * Lowers a shield drawn in the first-person hand by wrapping renderArmWithItem in one extra pose
 * level. The head hook pushes that level and may translate it down, and the return hook pops it,
 * so the shift never reaches later drawing. The push must happen on every call, shield or not,
 * because the pop at return always runs.
 */
package net.privetia.msclient.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.privetia.msclient.MsConfig;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Shield height: shifts a shield held in first person down by translating the pose during
 *  renderArmWithItem, as the fire is lowered. */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    @Inject(method = "renderArmWithItem", at = @At("HEAD"))
    private void msclient$shieldLower(float side, Identifier item, PoseStack pose, SubmitNodeCollector collector, CallbackInfo ci) {
        // Always pushPose so the RETURN pop is balanced, and move only a shield, and only when the
        // shift is meaningful.
        pose.pushPose();
        float lower = MsConfig.get().shieldLower;
        // Only the identifier's path is compared, so a shield item from any namespace is moved. A
        // value of 0.01 or less counts as no shift.
        if (lower > 0.01f && item != null && item.getPath().equals("shield")) {
            // Example: lower=0.5 shifts the shield by 0.3 units.
            pose.translate(0.0f, -0.6f * lower, 0.0f); // -Y moves the shield down
        }
    }

    @Inject(method = "renderArmWithItem", at = @At("RETURN"))
    private void msclient$shieldLowerEnd(float side, Identifier item, PoseStack pose, SubmitNodeCollector collector, CallbackInfo ci) {
        pose.popPose();
    }
}
