/*
 * Replaces the background and the top/bottom separators of selection lists, and cancels vanilla's
 * drawing of both. Each hook gets its bounds by casting the mixin instance to AbstractWidget.
 */
package net.privetia.msclient.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The list panels: dark backdrop, and separators that fade to nothing at both ends. */
@Mixin(AbstractSelectionList.class)
public abstract class AbstractSelectionListMixin {

    @Inject(method = "extractListBackground", at = @At("HEAD"), cancellable = true)
    private void msclient$background(GuiGraphicsExtractor gfx, CallbackInfo ci) {
        var self = (net.minecraft.client.gui.components.AbstractWidget) (Object) this;
        // More opaque in-world than on the menu screens.
        boolean inWorld = net.minecraft.client.Minecraft.getInstance().level != null;
        // One fill covers exactly the list bounds. Alpha is 0.55 while a level is loaded and 0.42
        // otherwise.
        gfx.fill(self.getX(), self.getY(), self.getRight(), self.getBottom(),
                net.privetia.msclient.ui.Theme.argb(inWorld ? 0.55f : 0.42f, 0x050A18));
        ci.cancel();
    }

    /** Separators: a blue line brightest at the center, fading out toward the edges. */
    @Inject(method = "extractListSeparators", at = @At("HEAD"), cancellable = true)
    private void msclient$separators(GuiGraphicsExtractor gfx, CallbackInfo ci) {
        var self = (net.minecraft.client.gui.components.AbstractWidget) (Object) this;
        int mid = self.getX() + self.getWidth() / 2;
        // The top separator sits one pixel above the list, and the bottom one on the list's bottom
        // edge. Each is one pixel tall.
        int top = self.getY() - 1, bottom = self.getBottom();
        // Each row is two horizontal gradients meeting at mid: the left half runs from transparent
        // to 0.80 alpha, and the right half is its mirror. For a list 200 wide at x=10, the peak
        // is at x=110.
        for (int y : new int[] {top, bottom}) {
            net.privetia.msclient.ui.Theme.hGradient(gfx, self.getX(), y, mid, y + 1,
                    net.privetia.msclient.ui.Theme.argb(0f, 0x2F7BFF), net.privetia.msclient.ui.Theme.argb(0.80f, 0x5AA2FF));
            net.privetia.msclient.ui.Theme.hGradient(gfx, mid, y, self.getRight(), y + 1,
                    net.privetia.msclient.ui.Theme.argb(0.80f, 0x5AA2FF), net.privetia.msclient.ui.Theme.argb(0f, 0x2F7BFF));
        }
        ci.cancel();
    }
}
