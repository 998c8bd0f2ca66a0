/*
 * Paints a loading backdrop: a dark vertical gradient, a twinkling star field, a ring centred on
 * the screen and a one-pixel progress bar below it, all faded by alpha. Star positions come from a
 * fixed seed, so the field looks the same on every run. Setting the system property msclient.anim
 * to "false" turns drawing off.
 */
package net.privetia.msclient;

import java.util.Random;

import net.privetia.msclient.ui.Theme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class LoadingAnimation {

    private static final int STARS = 160;
    private static final float[] SX = new float[STARS];
    private static final float[] SY = new float[STARS];
    private static final float[] SB = new float[STARS];

    private static boolean debugShotTaken;
    private static final boolean ENABLED = !"false".equals(System.getProperty("msclient.anim"));

    static {
        final Random r = new Random(0x106);
        for (int i = 0; i < STARS; i++) {
            SX[i] = r.nextFloat();
            SY[i] = r.nextFloat();
            // The product of two uniform values leans toward small numbers, so brightness spans
            // 0.25 to 1 with most stars dim.
            SB[i] = 0.25f + 0.75f * r.nextFloat() * r.nextFloat();
        }
    }

    private LoadingAnimation() {
    }

    public static void draw(final GuiGraphicsExtractor g, final float alpha, final float progress, final float t) {
        if (!ENABLED) return;
        final int w = g.guiWidth();
        final int h = g.guiHeight();

        g.fillGradient(0, 0, w, h, Theme.argb(alpha, 0x02040C), Theme.argb(alpha, 0x0B2238));

        for (int i = 0; i < STARS; i++) {
            // The twinkle factor swings between 0.5 and 1.0, and the i * 2.17 term gives each star
            // its own phase.
            final float tw = 0.75f + 0.25f * (float) Math.sin(t * 1.3f + i * 2.17f);
            final int x = Math.round(SX[i] * w);
            final int y = Math.round(SY[i] * h);
            g.fill(x, y, x + 1, y + 1, Theme.argb(alpha * SB[i] * tw, 0xDDEBFF));
        }

        final int cx = w / 2;
        final int cy = h / 2;
        Theme.ring(g, cx, cy, 16f, alpha, t);

        // The bar is at least 120 wide; for w = 800 it is 200 wide and starts at x = 300.
        final int bw = Math.max(120, w / 4);
        final int bx = cx - bw / 2;
        final int by = cy + 34;
        g.fill(bx, by, bx + bw, by + 1, Theme.argb(alpha * 0.25f, Theme.BLUE));
        // Progress is clamped to [0, 1], so values past either end draw an empty or full bar.
        final int fill = Math.round(bw * Math.max(0f, Math.min(1f, progress)));
        if (fill > 0) {
            Theme.hGradient(g, bx, by, bx + fill, by + 1, Theme.argb(alpha, Theme.BLUE), Theme.argb(alpha, Theme.CYAN));
        }

        // Takes at most one screenshot per process, once t exceeds 1.5 and msclient.debugshot is
        // set.
        if (!debugShotTaken && t > 1.5f && System.getProperty("msclient.debugshot") != null) {
            debugShotTaken = true;
            Screenshot.grab(Minecraft.getInstance(), false);
        }
    }
}
