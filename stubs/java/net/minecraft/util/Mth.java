// Stand-in for the game's math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int clamp(final int v, final int min, final int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static long clamp(final long v, final long min, final long max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(final float v, final float min, final float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(final double v, final double min, final double max) {
        return v < min ? min : Math.min(v, max);
    }

    /** Rounds a non-negative value up to a multiple of the factor. */
    public static int roundToward(final int value, final int factor) {
        return (value + factor - 1) / factor * factor;
    }

    public static float lerp(final float t, final float a, final float b) {
        return a + t * (b - a);
    }
}
