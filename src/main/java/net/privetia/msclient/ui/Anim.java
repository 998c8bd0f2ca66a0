package net.privetia.msclient.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;

/**
 * Helpers for the menu/HUD animations: easings, a normalized clock,
 * hover tweening, scale-around-pivot and opacity fading.
 */
public final class Anim {
    public static final float INTRO_MS = 220f;

    private Anim() {}

    public static float clamp01(float t) { return t < 0 ? 0 : (t > 1 ? 1 : t); }

    /**
     * Fast start, slow finish, result always 0..1. Example: t = 0.5 gives 1 - 0.5³ = 0.875.
     */
    public static float outCubic(float t) {
        t = clamp01(t);
        float u = 1 - t;
        return 1 - u * u * u;
    }

    /**
     * Smoothstep, with zero slope at both ends. Example: t = 0.25 gives 0.0625 × 2.5 = 0.15625,
     * and t = 0.5 gives 0.5.
     */
    public static float smooth(float t) {
        t = clamp01(t);
        return t * t * (3 - 2 * t);
    }

    /**
     * Ends at 0 for t = 0 and 1 for t = 1, but rises above 1 in between before settling back.
     */
    public static float outBack(float t) {
        t = clamp01(t);
        final float c1 = 1.70158f;
        final float c3 = c1 + 1;
        float u = t - 1;
        return 1 + c3 * u * u * u + c1 * u * u;
    }

    /** 0..1 progress of a fixed-duration animation started at startMs. */
    public static float since(long startMs, float durationMs) {
        return clamp01((Util.getMillis() - startMs) / durationMs);
    }

    /** Progress shifted by a staggered delay, eased out. */
    public static float enter(long startMs, float delayMs, float durationMs) {
        // Before the delay has passed, t is negative and outCubic clamps it to 0, so the item
        // stays at its start state until its slot comes up.
        float t = (Util.getMillis() - startMs - delayMs) / durationMs;
        return outCubic(t);
    }

    /** Scales everything drawn after this call around (cx, cy). */
    public static void scaleAround(GuiGraphicsExtractor g, float cx, float cy, float s) {
        Matrix3x2fStack pose = g.pose();
        // The pivot stays fixed only in this translate, scale, translate-back order. The pose is
        // changed in place without a push, so the caller brackets it with push/pop.
        pose.translate(cx, cy);
        pose.scale(s, s);
        pose.translate(-cx, -cy);
    }

    /** Multiplies the alpha of an ARGB color. */
    public static int fade(int argb, float alpha) {
        // Only the alpha byte changes. Example: alpha byte 0xFF with alpha 0.5 gives round(127.5)
        // = 128.
        int a = Math.round(((argb >>> 24) & 0xFF) * clamp01(alpha));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /** Hover value: 0 = idle, 1 = hot, eased. */
    public static final class Hover {
        private float v;
        private long last;

        public Hover() {}
        public Hover(boolean on) { this.v = on ? 1 : 0; }

        /** target 0/1; speedSec = seconds to cover the full range. */
        public float step(boolean target, float speedSec) {
            long now = Util.getNanos();
            // The first step has dt 0 so the value does not jump. A stall is capped at 0.1 s, so
            // one step moves v by at most 0.1/speedSec.
            float dt = last == 0 ? 0 : Math.min(0.1f, (now - last) / 1e9f);
            last = now;
            float t = target ? 1 : 0;
            // A zero or negative speed becomes 1 ms, which makes the transition near-instant
            // rather than dividing by zero.
            float step = dt / Math.max(0.001f, speedSec);
            v = v < t ? Math.min(t, v + step) : Math.max(t, v - step);
            return Anim.smooth(v);
        }
    }

    /** Exponential follower: smoothly chases its target instead of snapping. */
    public static final class Follow {
        private float value;
        private long last;
        private boolean started;

        public float step(float target, float speed) {
            long now = Util.getNanos();
            // The first call jumps straight to the target instead of gliding from 0.
            if (!started) { started = true; value = target; last = now; return value; }
            float dt = Math.min(0.1f, (now - last) / 1e9f);
            last = now;
            // The factor is capped at 1 so a long frame or high speed never overshoots. Example:
            // speed 10 at 16 ms closes 16% of the gap.
            value += (target - value) * Math.min(1f, dt * speed);
            // Within 0.01 it snaps, so the value settles instead of approaching the target
            // forever.
            if (Math.abs(target - value) < 0.01f) value = target;
            return value;
        }

        public void snap(float v) { value = v; started = true; last = Util.getNanos(); }
        public float value() { return value; }
    }
}
