/*
 * Draws procedural winter effects for UI screens: falling flakes, blocky snow drifts along a top
 * edge, an ease-out growth curve, and short-lived click puffs. Flake and drift shapes come from
 * Theme.mixHash with fixed or caller-given seeds, so a flake's position is a pure function of its
 * index and the time t, with no per-frame state. Puffs is the only stateful part: burst queues
 * particles, and each draw advances, fades and removes them using the real time since the previous
 * draw.
 */
package net.privetia.msclient.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class Snow {
    private Snow() {}

    /** Gently falling snowflakes across the screen, in 1px, 2px and 3px (cross-shaped) sizes. */
    public static void fall(GuiGraphicsExtractor g, int w, int h, int count,
                            float alpha, float t, int landX0, int landX1, int landY) {
        if (alpha <= 0.02F || w <= 0 || h <= 0) return;
        for (int i = 0; i < count; i++) {
            int hs = Theme.mixHash(0x5EED, i);
            float fx = (hs & 0xFFFF) / 65535f;                  // horizontal start
            float speed = 12f + ((hs >>> 16) & 31);             // px per second
            // About one flake in eight has bits 21-23 clear and becomes the 3px cross; of the
            // rest, about one in four has bits 24-25 clear and gets 2px.
            int size = ((hs >>> 21) & 7) == 0 ? 3 : ((hs >>> 24) & 3) == 0 ? 2 : 1;
            if (size > 1) speed *= 1.35f;                       // bigger flakes drift down faster
            float sway = 2f + ((hs >>> 26) & 7);                // sway amplitude
            float freq = 0.5f + ((hs >>> 29) & 3) * 0.3f;       // sway speed
            float off = (Theme.mixHash(i, 4085) & 0xFFFF) / 65535f;

            int x0 = Math.round(fx * w);
            // A flake whose start column lies in [landX0, landX1) wraps at landY instead of the
            // screen bottom. The extra 12px lets it start 10px above the top. Example: t=2,
            // speed=20, off=0.5, range=112 gives (40+56)%112-10 = 86.
            boolean lands = x0 >= landX0 && x0 < landX1;
            float range = (lands ? landY : h) + 12f;
            float y = ((t * speed + off * range) % range) - 10f;
            int x = Math.round(x0 + sway * (float) Math.sin(t * freq + off * 6.283f));
            int yy = Math.round(y);
            // Bits 12-15 scale each flake's opacity between 0.45 and 0.95 of alpha.
            float a = alpha * (0.45f + 0.5f * (((hs >>> 12) & 15) / 15f));
            int c = Theme.argb(a, Theme.SNOW);
            if (size == 3) {
                // The 3px size is a plus shape made of one 3x1 bar and one 1x3 bar.
                g.fill(x - 1, yy, x + 2, yy + 1, c);
                g.fill(x, yy - 1, x + 1, yy + 2, c);
            } else {
                g.fill(x, yy, x + size, yy + size, c);
            }
        }
    }

    /** Blocky snow drift, built on top of the top edge at (x, y). */
    public static void pile(GuiGraphicsExtractor g, int x, int y, int w, float amount,
                            float alpha, int seed, float depth) {
        if (amount <= 0.01f || alpha <= 0.02F) return;
        float s1 = (Theme.mixHash(seed, 1) & 1023) / 163f;
        float s2 = (Theme.mixHash(seed, 2) & 1023) / 163f;
        float s3 = (Theme.mixHash(seed, 3) & 1023) / 163f;
        int snow = Theme.argb(alpha, Theme.SNOW);
        int shade = Theme.argb(alpha, Theme.SNOW_SHADE);
        int runStart = 0, runH = -1;
        // The loop runs one column past w, where hh stays -1, so the last run of equal heights is
        // flushed. Equal neighbouring columns merge into one fill.
        for (int c = 0; c <= w; c++) {
            int hh = -1;
            if (c < w) {
                // Heights taper linearly over 10 columns at each end, e.g. c=5 gives 0.5.
                float edge = Math.min(1f, Math.min(c, w - 1 - c) / 10f);
                // The three sines keep prof between 0.10 and 1.00.
                float prof = 0.55f + 0.22f * (float) Math.sin(c * 0.045f + s1)
                        + 0.14f * (float) Math.sin(c * 0.13f + s2)
                        + 0.09f * (float) Math.sin(c * 0.37f + s3);
                hh = Math.max(0, Math.round(depth * prof * edge * amount));
            }
            if (hh != runH) {
                if (runH > 0) {
                    g.fill(x + runStart, y - runH, x + c, y, snow);
                    // darker bottom row
                    g.fill(x + runStart, y - 1, x + c, y, shade);
                }
                runStart = c;
                runH = hh;
            }
        }
    }

    /** Ease-out growth from 0 to 1 over growMs milliseconds. */
    public static float grown(long ms, float growMs) {
        // Example: ms = growMs/2 gives f = 0.5 and a result of 0.75.
        float f = Math.max(0f, Math.min(1f, ms / growMs));
        return 1f - (1f - f) * (1f - f);
    }

    public static final class Puffs {
        /**
         * Each particle holds x, y, vx, vy, age in seconds, and size in px.
         */
        private final List<float[]> parts = new ArrayList<>();
        /**
         * Zero means no draw has run yet, so the first frame uses dt = 0.
         */
        private long last;

        public void burst(double mx, double my) {
            long seed = System.nanoTime();
            for (int i = 0; i < 14; i++) {
                int hs = Theme.mixHash((int) seed, i);
                float ang = (hs & 1023) / 1023f * 6.283f;
                float sp = 30f + ((hs >>> 10) & 63);
                // Subtracting 25 from vy gives each puff an upward kick.
                parts.add(new float[]{(float) mx, (float) my,
                        (float) Math.cos(ang) * sp, (float) Math.sin(ang) * sp - 25f, 0f,
                        ((hs >>> 20) & 3) == 0 ? 2 : 1});
            }
            // When the list passes 300 particles, the oldest ones are dropped.
            if (parts.size() > 300) parts.subList(0, parts.size() - 300).clear();
        }

        public void draw(GuiGraphicsExtractor g, float alpha) {
            long now = System.nanoTime();
            // dt is capped at 0.05 s, so a stalled frame does not fling particles far.
            float dt = last == 0 ? 0 : Math.min(0.05f, (now - last) / 1e9f);
            last = now;
            // The loop walks backwards so that remove(i) does not skip the next particle.
            for (int i = parts.size() - 1; i >= 0; i--) {
                float[] p = parts.get(i);
                p[4] += dt;
                if (p[4] > 1.1f) { parts.remove(i); continue; }
                // Velocity decays by 2.2 per second, and vy also gains a 60 px/s² pull downward.
                p[2] *= (1f - 2.2f * dt);
                p[3] = p[3] * (1f - 2.2f * dt) + 60f * dt; // damped gravity
                p[0] += p[2] * dt;
                p[1] += p[3] * dt;
                float a = alpha * (1f - p[4] / 1.1f);
                int s = (int) p[5];
                g.fill(Math.round(p[0]), Math.round(p[1]),
                        Math.round(p[0]) + s, Math.round(p[1]) + s,
                        Theme.argb(a, Theme.SNOW));
            }
        }
    }
}
