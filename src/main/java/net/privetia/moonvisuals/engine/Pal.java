package net.privetia.moonvisuals.engine;

/**
 * Gradient palette: a list of colour {@code stops} sampled along {@code t}
 * (0 = first stop, 1 = last).
 */
public final class Pal {
    private final int[] stops;

    private Pal(int[] stops) {
        this.stops = stops;
    }

    /** From hex colour stops. */
    public static Pal of(String... hex) {
        int[] s = new int[hex.length];
        for (int i = 0; i < hex.length; i++) {
            s[i] = Px.hex(hex[i]);
        }
        return new Pal(s);
    }

    /** From already-resolved 0xAARRGGBB stops. */
    public static Pal ofColors(int... colors) {
        // Cloned, so later changes to the caller's array do not alter the palette.
        return new Pal(colors.clone());
    }

    /** A ramp through {@code color}: black, a darkened shade, the colour
     * itself, and a blend towards white. */
    public static Pal through(int color) {
        return new Pal(new int[] {
                0xFF000000,
                Px.scale(color, 0.45f) | 0xFF000000,
                color | 0xFF000000,
                Px.mix(color, 0xFFFFFFFF, 0.6f)
        });
    }

    /** The colour at {@code t} in [0..1] along the stops. */
    public int at(float t) {
        t = Px.clamp01(t);
        // Needs at least two stops. With 4 stops, t = 0.5 gives f = 1.5 and i = 1, a half blend of
        // stops 1 and 2.
        float f = t * (stops.length - 1);
        // Clamped so t = 1 gives i = size-2 with fraction 1, which is exactly the last stop.
        int i = Math.min(stops.length - 2, (int) f);
        return Px.mix(stops[i], stops[i + 1], f - i);
    }

    public int accent() {
        return at(0.72f);
    }

    /** The same stops in reverse order. */
    public Pal reversed() {
        int[] s = new int[stops.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = stops[stops.length - 1 - i];
        }
        return new Pal(s);
    }

    public int size() {
        return stops.length;
    }

    public int stop(int i) {
        return stops[i];
    }
}
