package net.privetia.moonvisuals.engine;

/**
 * Helpers on 0xAARRGGBB ints, plus the hashed noise the paints use. Everything here is a pure
 * function, so paints stay deterministic.
 */
public final class Px {

    private Px() {}

    // ------------------------------------------------------------------ channels

    public static int a(int c) {
        return c >>> 24;
    }

    public static int r(int c) {
        return (c >> 16) & 0xFF;
    }

    public static int g(int c) {
        return (c >> 8) & 0xFF;
    }

    public static int b(int c) {
        return c & 0xFF;
    }

    /** Packs the channels, each clamped to 0..255 so rounding overshoot cannot spill into the next one. */
    public static int argb(int a, int r, int g, int b) {
        return clamp255(a) << 24 | clamp255(r) << 16 | clamp255(g) << 8 | clamp255(b);
    }

    /** An opaque colour. */
    public static int rgb(int r, int g, int b) {
        return argb(255, r, g, b);
    }

    /** {@code "#RRGGBB"} (the # is optional) as an opaque colour. */
    public static int hex(String hex) {
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        // Only six digits: "#FFF" would otherwise parse quietly as a dark blue.
        if (digits.length() != 6) throw new IllegalArgumentException("not a #RRGGBB colour: " + hex);
        return 0xFF000000 | Integer.parseInt(digits, 16);
    }

    /** The RGB of {@code c} with the alpha byte of {@code alphaFrom}, another ARGB colour. */
    public static int withAlpha(int c, int alphaFrom) {
        return (alphaFrom & 0xFF000000) | (c & 0x00FFFFFF);
    }

    // ------------------------------------------------------------------ blending

    /** Linear blend of all four channels; {@code t} is clamped to 0..1 (0 gives {@code a}). */
    public static int mix(int a, int b, float t) {
        t = clamp01(t);
        return argb(lerp(a(a), a(b), t), lerp(r(a), r(b), t), lerp(g(a), g(b), t), lerp(b(a), b(b), t));
    }

    /** Blends only the RGB channels; the alpha of {@code a} is kept. */
    public static int mixRgb(int a, int b, float t) {
        t = clamp01(t);
        return argb(a(a), lerp(r(a), r(b), t), lerp(g(a), g(b), t), lerp(b(a), b(b), t));
    }

    /** RGB times {@code k}, each channel capped at 255 (k above 1 brightens); alpha is kept. */
    public static int scale(int c, float k) {
        return argb(a(c), Math.round(r(c) * k), Math.round(g(c) * k), Math.round(b(c) * k));
    }

    /** Perceived brightness, 0 (black) .. 1 (white), from Rec. 601 weights on the stored values. */
    public static float lum(int c) {
        return (0.299f * r(c) + 0.587f * g(c) + 0.114f * b(c)) / 255f;
    }

    /** Darkens {@code c} evenly until its {@link #lum} is at most {@code max}; hue and alpha stay. */
    public static int capLuminance(int c, double max) {
        float l = lum(c);
        if (l <= max) return c;
        double k = max / l;
        // Truncating, not rounding, so the result never ends up above the cap.
        return argb(a(c), (int) (r(c) * k), (int) (g(c) * k), (int) (b(c) * k));
    }

    public static float clamp01(float v) {
        return v < 0f ? 0f : v > 1f ? 1f : v;
    }

    public static int clamp255(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    private static int lerp(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    // ------------------------------------------------------------------ hsv

    /**
     * An opaque colour from hue in turns, saturation and value. The hue wraps (-0.25 and 1.75
     * are 0.75), so callers can add offsets and phases freely; s and v are clamped to 0..1.
     */
    public static int hsv(float h, float s, float v) {
        h = (h - (float) Math.floor(h)) * 6f;
        s = clamp01(s);
        v = clamp01(v);
        int i = (int) h;
        float f = h - i;
        float p = v * (1f - s);
        float q = v * (1f - s * f);
        float t = v * (1f - s * (1f - f));
        float r, g, b;
        // i can reach 6 when a tiny negative hue rounds up to a whole turn; 6 is red again.
        switch (i % 6) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    /** {hue in turns [0, 1), saturation, value}, each 0..1; alpha is ignored and greys get hue 0. */
    public static float[] toHsv(int c) {
        int r = r(c), g = g(c), b = b(c);
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        float h = 0f;
        if (max != min) {
            float d = max - min;
            if (max == r) h = (g - b) / d;
            else if (max == g) h = 2f + (b - r) / d;
            else h = 4f + (r - g) / d;
            h /= 6f;
            if (h < 0f) h += 1f;
        }
        float s = max == 0 ? 0f : (max - min) / (float) max;
        return new float[] {h, s, max / 255f};
    }

    /**
     * The browns of stick handles and wooden parts: an orange hue, moderate saturation, not
     * bright. Lets tool paints keep their handles. Saturated or bright yellows (gold) fall outside.
     */
    public static boolean woody(int c) {
        if (a(c) < 128) return false;
        float[] hsv = toHsv(c);
        return hsv[0] >= 0.06f && hsv[0] <= 0.15f
                && hsv[1] >= 0.35f && hsv[1] <= 0.85f
                && hsv[2] >= 0.1f && hsv[2] <= 0.65f;
    }

    // ------------------------------------------------------------------ noise

    /** Stable pseudo-random value in [0, 1) for a lattice point and a seed. */
    public static float hash(int x, int y, int seed) {
        int h = x * 0x8DA6B343 + y * 0xD8163841 + seed * 0xCB1AB31F;
        // murmur3's finaliser, so neighbouring inputs give unrelated outputs
        h ^= h >>> 16;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        h *= 0xC2B2AE35;
        h ^= h >>> 16;
        return (h >>> 8) / 16777216f;
    }

    private static final int OCTAVES = 3;

    /**
     * Cloud noise, 0..1: {@code cells} value-noise cells across one {@code period}, plus
     * finer octaves. It repeats every {@code period} in x and in y, so tiles stay seamless and
     * a shift by a whole period loops an animation.
     */
    public static float fbm(int x, int y, int period, int cells, int seed) {
        float sum = 0f, norm = 0f, amp = 1f;
        int n = Math.max(1, cells);
        for (int o = 0; o < OCTAVES; o++) {
            sum += amp * valueNoise(x, y, period, n, seed + o * 7919);
            norm += amp;
            amp *= 0.5f;
            n *= 2;
        }
        return sum / norm;
    }

    /** Smoothly interpolated hashes on an n x n lattice spread over one period. */
    private static float valueNoise(int x, int y, int period, int n, int seed) {
        // Reducing by the period first makes the repeat exact, not just close.
        float fx = Math.floorMod(x, period) * (float) n / period;
        float fy = Math.floorMod(y, period) * (float) n / period;
        int x0 = (int) fx, y0 = (int) fy;
        // The last cell blends back into lattice point 0, which closes the wrap.
        int x1 = (x0 + 1) % n, y1 = (y0 + 1) % n;
        float tx = smooth(fx - x0), ty = smooth(fy - y0);
        float c00 = hash(x0, y0, seed), c10 = hash(x1, y0, seed);
        float c01 = hash(x0, y1, seed), c11 = hash(x1, y1, seed);
        float top = c00 + (c10 - c00) * tx;
        float bottom = c01 + (c11 - c01) * tx;
        return top + (bottom - top) * ty;
    }

    private static float smooth(float t) {
        return t * t * (3f - 2f * t);
    }
}
