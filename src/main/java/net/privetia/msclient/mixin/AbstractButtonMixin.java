package net.privetia.msclient.mixin;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.util.Util;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The button rules: every button's face and label are drawn by Widgets, eased with the hover. */
@Mixin(AbstractButton.class)
public abstract class AbstractButtonMixin extends AbstractWidget.WithInactiveMessage {

    @Shadow private Supplier<Boolean> overrideRenderHighlightedSprite; // may be null

    @Unique private float msclient$hover; // eased 0..1 toward the hovered state
    /**
     * Time of the previous frame in nanoseconds. 0 means the button has not been drawn yet.
     */
    @Unique private long msclient$last;

    protected AbstractButtonMixin(int x, int y, int width, int height, net.minecraft.network.chat.Component message) {
        super(x, y, width, height, message);
    }

    /** The whole face. */
    @Inject(method = "extractDefaultSprite", at = @At("HEAD"), cancellable = true)
    private void msclient$sprite(GuiGraphicsExtractor gfx, CallbackInfo ci) {
        // When the highlight override is set, it decides instead of hover or focus.
        boolean hi = overrideRenderHighlightedSprite != null ? overrideRenderHighlightedSprite.get() : isHoveredOrFocused();
        long now = Util.getNanos();
        // On the first frame dt is 1 s, so the hover snaps straight to its target. Later frames
        // cap dt at 0.1 s, which is still enough for a full jump (step 1.25).
        float dt = msclient$last == 0 ? 1f : Math.min(0.1f, (now - msclient$last) / 1e9f);
        msclient$last = now;
        // The hover eases in and out over ~80 ms.
        float target = hi && active ? 1f : 0f;
        float step = dt / 0.08f;
        // Moves toward the target by at most one step and never overshoots, so the value stays in
        // 0..1. At 60 fps a step is about 0.2, so a full fade takes about 5 frames.
        msclient$hover = msclient$hover < target ? Math.min(target, msclient$hover + step) : Math.max(target, msclient$hover - step);
        // Worked numbers: a hover of 0.25 gives 0.15625, and 0.5 gives 0.5.
        float e = msclient$hover * msclient$hover * (3 - 2 * msclient$hover); // smoothstep
        net.privetia.msclient.ui.Widgets.button(gfx, getX(), getY(), getWidth(), getHeight(), e, active, alpha);
        // Cancelling skips vanilla's sprite completely.
        ci.cancel();
    }

    /**
     * If the text is split into two lines, draw both centered and skip the
     * single line.
     */
    @Inject(method = "extractDefaultLabel", at = @At("HEAD"), cancellable = true)
    private void msclient$twoLines(net.minecraft.client.gui.ActiveTextCollector out, CallbackInfo ci) {
        // Only buttons tall enough for two lines.
        if (getHeight() < 20) return;
        // The width minus 4 leaves 2 px on each side. The label switches to its hovered style
        // halfway through the ease.
        net.minecraft.network.chat.Component[] lines = net.privetia.msclient.ui.Widgets
                .twoLines(getMessage(), getWidth() - 4, active, msclient$hover > 0.5f);
        // Null means no split, so vanilla's single line is drawn through the label redirect below.
        if (lines == null) return;
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
        int lh = font.lineHeight;
        // Worked numbers: y=0, height 20, lineHeight 9 gives (0+20-9)/2+1 = 6.
        int y = (2 * getY() + getHeight() - lh) / 2 + 1;
        int cx = getX() + getWidth() / 2;
        // With the numbers above, the first line starts at 1 and the second at 10, ending inside
        // the 20 px button.
        int first = y - lh / 2 - 1;
        out.accept(net.minecraft.client.gui.TextAlignment.CENTER, cx, first, lines[0]);
        out.accept(net.minecraft.client.gui.TextAlignment.CENTER, cx, first + lh, lines[1]);
        ci.cancel();
    }

    /** The label: fitted to the button width and styled by the hover. */
    @Redirect(method = "extractDefaultLabel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/components/AbstractButton;getMessage()Lnet/minecraft/network/chat/Component;"))
    private net.minecraft.network.chat.Component msclient$label(AbstractButton self) {
        // This uses the same width and hover threshold as twoLines, so one-line and two-line
        // labels are styled the same way.
        return net.privetia.msclient.ui.Widgets.label(self.getMessage(), getWidth() - 4, active, msclient$hover > 0.5f);
    }
}
