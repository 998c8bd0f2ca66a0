/*
 * Hooks every widget's render and click to drive UiSounds. After each render, buttons and sliders
 * report the mouse position. A hover sound fires only on the frame a widget becomes hovered,
 * tracked per widget by a remembered flag. Every widget's click sound goes to UiSounds in place of
 * vanilla's.
 */
package net.privetia.msclient.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Every widget: the shared UI sounds -- mouse position and hover tick for
 * buttons and sliders, and the click sound for all widgets.
 */
@Mixin(AbstractWidget.class)
public abstract class AbstractWidgetMixin {

    @Shadow public boolean active;
    @Shadow public boolean visible;
    @Shadow protected boolean isHovered;

    @Unique private boolean msclient$wasHovered;

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void msclient$hover(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Object self = this;
        // Other widget types skip the mouse report and the hover tracking, so their flag stays
        // false.
        if (!(self instanceof AbstractButton) && !(self instanceof AbstractSliderButton)) return;
        // Pass the mouse position on to the UI sounds.
        net.privetia.msclient.ui.UiSounds.mouse(mouseX, mouseY);
        // A hidden or inactive widget counts as not hovered, so enabling one that is already under
        // the cursor ticks once.
        boolean h = visible && active && isHovered;
        if (h && !msclient$wasHovered) net.privetia.msclient.ui.UiSounds.hover();
        msclient$wasHovered = h;
    }

    @Inject(method = "playDownSound", at = @At("HEAD"), cancellable = true)
    private void msclient$click(SoundManager soundManager, CallbackInfo ci) {
        net.privetia.msclient.ui.UiSounds.click(soundManager);
        ci.cancel();
    }
}
