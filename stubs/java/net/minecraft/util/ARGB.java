// Stand-in for the game's ARGB colour helpers.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    public static int alpha(final int c) {
        return c >>> 24;
    }

    public static int red(final int c) {
        return c >> 16 & 0xFF;
    }

    public static int green(final int c) {
        return c >> 8 & 0xFF;
    }

    public static int blue(final int c) {
        return c & 0xFF;
    }

    public static int color(final int a, final int r, final int g, final int b) {
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
    }

    public static int color(final int alpha, final int rgb) {
        return (alpha & 0xFF) << 24 | rgb & 0xFFFFFF;
    }

    public static int lerp(final float t, final int a, final int b) {
        return color(Math.round(alpha(a) + t * (alpha(b) - alpha(a))), Math.round(red(a) + t * (red(b) - red(a))),
                Math.round(green(a) + t * (green(b) - green(a))), Math.round(blue(a) + t * (blue(b) - blue(a))));
    }

    public static int scaleRGB(final int c, final float f) {
        return color(alpha(c), (int) (red(c) * f), (int) (green(c) * f), (int) (blue(c) * f));
    }

    /** Channel by channel product, as a texture sample tinted by a vertex colour. */
    public static int multiply(final int a, final int b) {
        return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255, blue(a) * blue(b) / 255);
    }
}
