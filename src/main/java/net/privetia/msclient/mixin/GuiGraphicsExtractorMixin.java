package net.privetia.msclient.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.privetia.msclient.ui.Widgets;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Widget sprites and the screen separators: drawn by Widgets in the theme; what it does not know is left to vanilla. */
@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsExtractorMixin {

    @Inject(method = "blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIII)V",
            at = @At("HEAD"), cancellable = true)
    private void msclient$sprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h, int color, CallbackInfo ci) {
        // Widgets returns true once it has drawn the sprite itself.
        if (Widgets.sprite((GuiGraphicsExtractor) (Object) this, sprite, x, y, w, h, color)) ci.cancel();
    }

    // The full texture blit every shorter overload ends in.
    @Inject(method = "blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIIIIII)V",
            at = @At("HEAD"), cancellable = true)
    private void msclient$blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                               int uw, int vh, int texW, int texH, int color, CallbackInfo ci) {
        if (Widgets.blit((GuiGraphicsExtractor) (Object) this, texture, x, y, w, h, color)) ci.cancel();
    }
}
