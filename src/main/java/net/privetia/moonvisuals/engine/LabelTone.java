package net.privetia.moonvisuals.engine;

import java.util.Arrays;

/**
 * Picks a readable label colour for painted GUI sheets by measuring the WCAG
 * contrast of a few candidate tones against the painted background under
 * each label box.
 */
public final class LabelTone {
    private LabelTone() {
    }

    public static final int VANILLA = 0xFF40_4040;   // vanilla label grey
    public static final int LIGHT = 0xFFE3_EAF5;
    private static final int DARK = 0xFF16_1616;
    private static final int WHITE = 0xFFFF_FFFF;
    /** Contrast at which a designed tone is taken as it is (WCAG AA). */
    private static final double GOOD = 4.5;
    /** Below this no plain tone is used and the label falls back to white
     * with a shadow ({@link #pick} only). */
    private static final double POOR = 3.0;

    /** One label box, in 256-pixel sheet space. */
    public record Box(int x, int y, int w, int h) {
    }

    /**
     * Boxes are in 256-pixel sheet space and scaled to the sheet's real width in background.
     */
    public static final Box[] INVENTORY = { new Box(97, 5, 46, 10) };
    public static final Box[] CHEST = { new Box(7, 5, 80, 10), new Box(7, 127, 46, 10) };
    public static final Box[] CREATIVE = { new Box(7, 5, 90, 10) };
    public static final Box[] MOUNT = { new Box(7, 5, 80, 10), new Box(7, 71, 46, 10) };

    /** One sheet to paint and measure, with the label boxes on it. */
    public record Sheet(Paint.Painter painter, Img src, boolean ownAlpha, Box[] boxes) {
    }

    /** The chosen tone: the colour, whether it needs a shadow, and the
     * contrast achieved. */
    public record Tone(int color, boolean shadow, double contrast) {
    }

    /** Takes the better of VANILLA and LIGHT if it reaches GOOD, otherwise the
     * best tone if it reaches POOR, otherwise white with a shadow. */
    public static Tone pick(Sheet... sheets) {
        double[] worst = scores(sheets);
        int[] colors = colors();
        // Indices 0 and 2 are VANILLA and LIGHT in colors() order. On a tie VANILLA wins.
        int designed = worst[0] >= worst[2] ? 0 : 2;
        if (worst[designed] >= GOOD) {
            return new Tone(colors[designed], false, worst[designed]);
        }
        // Searches all four tones, DARK and WHITE included. Ties keep the earlier tone.
        int best = 0;
        for (int i = 1; i < worst.length; i++) {
            if (worst[i] > worst[best]) {
                best = i;
            }
        }
        if (worst[best] >= POOR) {
            return new Tone(colors[best], false, worst[best]);
        }
        // Reports white's own worst contrast even though it is below POOR.
        return new Tone(WHITE, true, worst[3]);
    }

    /** The candidate tones, in the order {@link #scores} reports them. */
    public static int[] colors() {
        // pick refers to these by index, so the order must not change.
        return new int[] { VANILLA, DARK, LIGHT, WHITE };
    }

    /** Worst WCAG contrast for each entry of {@link #colors()} across all
     * boxes of the given sheets. Sheets without a painter or source are
     * skipped; tones nothing constrains score 21. */
    public static double[] scores(Sheet... sheets) {
        int[] colors = colors();
        double[] lums = new double[colors.length];
        for (int i = 0; i < colors.length; i++) {
            lums[i] = rel(colors[i]);
        }
        double[] worst = new double[colors.length];
        // MAX_VALUE marks a tone no box has measured yet.
        Arrays.fill(worst, Double.MAX_VALUE);

        for (Sheet s : sheets) {
            if (s.painter() == null || s.src() == null) {
                continue;
            }
            // The whole source height is passed as one frame. Measured at fixed phase 0.3.
            Img out = Paint.run(s.painter(), s.src(), Registry.UI.withFrame(s.src().h), s.ownAlpha(), Paint.STILL_PHASE);
            for (Box b : s.boxes()) {
                double bg = background(out, s.src(), b);
                if (bg < 0) {
                    continue; // no opaque pixels under this box
                }
                for (int i = 0; i < colors.length; i++) {
                    worst[i] = Math.min(worst[i], contrast(lums[i], bg));
                }
            }
        }
        for (int i = 0; i < worst.length; i++) {
            if (worst[i] == Double.MAX_VALUE) {
                worst[i] = 21;   // unconstrained: maximal contrast
            }
        }
        return worst;
    }

    /** Mean relative luminance of the pixels in the box that are opaque in
     * both the painted and the source image, or -1 if there are none. */
    static double background(Img out, Img src, Box b) {
        // E.g. a 512-wide sheet gives scale 2.0, so box (97,5,46,10) covers x 194..286, y 10..30.
        double scale = out.w / 256.0;
        int x0 = (int) Math.floor(b.x() * scale);
        int y0 = (int) Math.floor(b.y() * scale);
        int x1 = Math.min(out.w, (int) Math.ceil((b.x() + b.w()) * scale));
        int y1 = Math.min(out.h, (int) Math.ceil((b.y() + b.h()) * scale));
        double sum = 0; int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int c = out.get(x, y);
                // Alpha 128 or more in both images counts as opaque. Pixels that are transparent
                // in either are ignored.
                if (Px.a(c) >= 128 && Px.a(src.get(x, y)) >= 128) {
                    sum += rel(c);
                    n++;
                }
            }
        }
        return n == 0 ? -1 : sum / n;
    }

    /** Linearises one 8-bit sRGB channel. */
    private static double lin(int c8) {
        double c = c8 / 255.0;
        // sRGB transfer function as used by WCAG.
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /** WCAG relative luminance of 0xRRGGBB (alpha ignored), 0 (black)..1 (white). */
    public static double rel(int rgb) {
        return 0.2126 * lin((rgb >> 16) & 0xFF) + 0.7152 * lin((rgb >> 8) & 0xFF) + 0.0722 * lin(rgb & 0xFF);
    }

    /** WCAG contrast ratio of two relative luminances, in [1..21]. */
    public static double contrast(double a, double b) {
        // E.g. white (1.0) against black (0) gives 1.05 / 0.05 = 21.
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }
}
