package net.privetia.msclient.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** The night background shared by the menu screens. */
public final class NightBackground {
    private static final Identifier NIGHT =
            Identifier.fromNamespaceAndPath("msclient", "textures/gui/night.png");
    private static final int TW = 1152;
    private static final int TH = 768;

    private NightBackground() {}

    /** Blits the illustration over the whole screen at the given opacity. */
    public static void draw(GuiGraphicsExtractor g, float alpha) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        // dark base wash under the illustration
        g.fill(0, 0, w, h, Theme.argb(alpha, Theme.NAVY));

        // "cover" crop (no distortion): pick the sub-rect of the 3:2 image matching the screen aspect
        float screen = w / (float) h;
        float tex = TW / (float) TH;
        int uw, vh, u, v;
        // Example: a 16:9 screen uses the full 1152 width, vh = 648 and v = 60, cropping top and
        // bottom. Narrower screens crop the sides.
        if (screen > tex) { uw = TW; vh = Math.round(TW / screen); u = 0; v = (TH - vh) / 2; }
        else { vh = TH; uw = Math.round(TH * screen); u = (TW - uw) / 2; v = 0; }
        g.blit(RenderPipelines.GUI_TEXTURED, NIGHT, 0, 0, u, v, w, h, uw, vh, TW, TH,
                Theme.argb(alpha, Theme.WHITE));
        // snow over the illustration with a little piled drift below (area-scaled count)
        Snow.fall(g, w, h, Math.max(40, w * h / 2400), 0.75f * alpha, Theme.time(), -1, -1, 0);
        Snow.pile(g, 0, h, w, 1f, 0.9f * alpha, 77, 5f);
    }

    /** Gentle side + top vignette for title legibility. */
    public static void vignette(GuiGraphicsExtractor g, float alpha) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        // The side band is at least 24 px or one sixth of the width.
        int edge = Math.max(24, w / 6);
        Theme.hGradient(g, 0, 0, edge, h, Theme.argb(0.45f * alpha, 0x000000), 0);
        Theme.hGradient(g, w - edge, 0, w, h, 0, Theme.argb(0.45f * alpha, 0x000000));
        // Darkens the top fifth, fading to transparent downward.
        g.fillGradient(0, 0, w, h / 5, Theme.argb(0.35f * alpha, 0x000000), 0);
    }
}
