/*
 * Draws a loading indicator only on connect, level-loading, progress and generic message or
 * waiting screens: a Theme ring near the bottom centre, plus a cyan gradient segment sweeping
 * along a faint one-pixel track beneath it, both animated from Theme.time().
 */
package net.privetia.msclient.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.GenericWaitingScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;

/** Draws a spinning ring and a sweeping blue streak on Minecraft's connect/load/progress screens. */
public final class LoadingScreens {
    private LoadingScreens() {}

    public static boolean isLoading(Screen s) {
        return s instanceof ConnectScreen || s instanceof LevelLoadingScreen || s instanceof ProgressScreen
                || s instanceof GenericMessageScreen || s instanceof GenericWaitingScreen;
    }

    public static void draw(Screen s, GuiGraphicsExtractor g) {
        if (!isLoading(s)) return;
        float t = Theme.time();
        int cx = s.width / 2;
        int cy = s.height - Math.max(28, s.height / 7);
        Theme.ring(g, cx, cy, 11, 1f, t);

        // a slender blue streak sweeping along a faint track under the ring
        int bw = Math.max(80, s.width / 5);
        int bx = cx - bw / 2;
        int by = cy + 20;
        g.fill(bx, by, bx + bw, by + 1, Theme.argb(0.25f, Theme.BLUE));
        // p wraps 0..1 every 1/0.7 units of Theme.time(); the segment travels from one seg-width
        // left of the track to its right edge, e.g. bw 120, seg 40, p 0.5 gives sx = bx + 40.
        float p = (t * 0.7f) % 1f;
        int seg = bw / 3;
        int sx = bx + Math.round((bw + seg) * p) - seg;
        // Clipping keeps the streak inside the track; near either end x1 <= x0 and nothing is
        // drawn.
        int x0 = Math.max(bx, sx), x1 = Math.min(bx + bw, sx + seg);
        if (x1 > x0) Theme.hGradient(g, x0, by, x1, by + 1, Theme.argb(0f, Theme.CYAN), Theme.argb(1f, Theme.CYAN));
    }
}
