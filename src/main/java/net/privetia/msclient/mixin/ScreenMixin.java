package net.privetia.msclient.mixin;

import net.privetia.msclient.ui.LoadingScreens;
import net.privetia.msclient.ui.NightBackground;
import net.privetia.msclient.ui.Theme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Menu look:
//  - panorama            -> night background with vignette
//  - menu backgrounds    -> dark navy fill, stronger while in a world
//  - in-world background -> dark navy gradient

@Mixin(Screen.class)
public abstract class ScreenMixin {

    @Inject(method = "extractPanorama", at = @At("HEAD"), cancellable = true)
    private void msclient$panorama(GuiGraphicsExtractor g, float delta, CallbackInfo ci) {
        // Cancelling after drawing means the vanilla panorama is never drawn.
        NightBackground.draw(g, 1f);
        NightBackground.vignette(g, 1f);
        ci.cancel();
    }

    // Replaces every menu-style background with one dark fill.
    @Inject(method = "extractMenuBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIII)V", at = @At("HEAD"), cancellable = true)
    private void msclient$menuBackground(GuiGraphicsExtractor g, int x, int y, int w, int h, CallbackInfo ci) {
        // The fill is more opaque in a world (0.66) than on the title screen (0.3), where no level
        // is loaded.
        float a = Minecraft.getInstance().level != null ? 0.66f : 0.3f;
        g.fill(x, y, x + w, y + h, Theme.argb(a, Theme.NAVY)); // navy-tinted, not neutral grey
        ci.cancel();
    }

    @Inject(method = "extractTransparentBackground", at = @At("HEAD"), cancellable = true)
    private void msclient$inWorld(GuiGraphicsExtractor g, CallbackInfo ci) {
        Screen s = (Screen) (Object) this;
        // Vertical gradient over the world, darker towards the bottom.
        g.fillGradient(0, 0, s.width, s.height, Theme.argb(0.62f, 0x040A1C), Theme.argb(0.8f, 0x02050F)); // dark navy
        ci.cancel();
    }

    // Draw the loading-screen overlay on top of every screen.
    @Inject(method = "extractRenderStateWithTooltipAndSubtitles", at = @At("TAIL"))
    private void msclient$overlay(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        LoadingScreens.draw((Screen) (Object) this, g);
    }

}
