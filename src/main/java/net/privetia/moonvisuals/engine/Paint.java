package net.privetia.moonvisuals.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A paint is a function from a source image (luminance = shading) and per-frame hints
 * to an output image. Paints are built by composing: pick a colour source ({@code map},
 * {@code stripes}, {@code rainbow}, ...), then optionally decorate ({@code sparkle},
 * {@code edge}, {@code snow}) or sequence with {@code then}. Unless the paint owns its
 * alpha, the alpha of the source is restored at the end.
 *
 * <p>Paints are also deterministic: procedural noise is keyed by fixed seeds, so a
 * paint is a pure function of (source, hints, time).</p>
 */
public final class Paint {

    private Paint() {}

    /** A paint: writes a coloured version of {@code src} into {@code out}. */
    @FunctionalInterface
    public interface Painter {
        void paint(Img src, Img out, Hints hints);
    }

    /** Marker: this paint is animated and reads {@link #phase()}. */
    @FunctionalInterface
    public interface Moving extends Painter {}

    /** the phase used when no explicit time is set. */
    public static final float STILL_PHASE = 0.3F;

    /**
     * One mutable slot per thread. Renders that do not go through the phase overload of run read
     * STILL_PHASE.
     */
    private static final ThreadLocal<float[]> PHASE = ThreadLocal.withInitial(() -> new float[] {STILL_PHASE});

    /**
     * The seamless-loop time (0..1) of the frame being rendered, for {@link Moving}
     * paints.
     */
    public static float phase() {
        return PHASE.get()[0];
    }

    /** True if {@code p} animates over time. */
    public static boolean moving(Painter p) {
        return p instanceof Moving;
    }

    // ------------------------------------------------------------------ primitives

    /** per-pixel colour builder: (ctx, x, y, source argb) → colour (alpha ignored). */
    @FunctionalInterface
    interface PixelFn {
        int color(Ctx c, int x, int y, int s);
    }

    /** Per-pass context: pixel normalization, frame boundaries, edge map, diagonal coords. */
    static final class Ctx {
        final Img src;
        final Hints hints;
        final int w;
        final int fh;           // frame height that tiles in Y
        final float mid;        // luminance midpoint (normalizes dim source paintings)
        final float gain;
        final boolean[] edge;   // per-pixel silhouette-rim flags

        Ctx(Img src, Hints hints) {
            this.src = src;
            this.hints = hints;
            this.w = src.w;
            // A frameH of zero, a negative one or one taller than the image means a single frame
            // the height of the image.
            this.fh = (hints.frameH() > 0 && hints.frameH() <= src.h) ? hints.frameH() : src.h;
            // normalize to the painting's own min..max luminance, over all frames at once
            float lo = 1f, hi = 0f;
            // Only texels with alpha of at least 16 count, so faint fringes do not stretch the
            // min..max range.
            for (int p : src.px) {
                if (Px.a(p) >= 16) {
                    float l = Px.lum(p);
                    lo = Math.min(lo, l);
                    hi = Math.max(hi, l);
                }
            }
            // With no texel counted, lo stays 1 and hi stays 0. The range then falls back to the
            // full 0..1.
            if (hi < lo) { lo = 0; hi = 1; }
            // The floor of 0.04 limits gain to 25 before the cap. For example, lo 0.3 and hi 0.5
            // give a range of 0.2, a gain of 5 and a mid of 0.4. With the ui cap the gain becomes
            // 1.25.
            float range = Math.max(0.04f, hi - lo);
            // gain cap per kind: ui smallest, tiles moderate, everything else largest
            float cap = hints.ui() ? 1.25f : hints.tile() ? 1.7f : 6f;
            this.mid = (lo + hi) * 0.5f;
            this.gain = Math.min(1f / range, cap);
            // edge map: opaque pixels next to transparency or the frame border; tiles ignore the border
            this.edge = new boolean[src.w * src.h];
            for (int y = 0; y < src.h; y++) {
                for (int x = 0; x < src.w; x++) {
                    if (!src.opaque(x, y)) continue;
                    int fy = y % fh;
                    // Short-circuiting keeps the neighbour reads inside the frame: fy == 0 is
                    // tested before y - 1 is read, so frames never see each other's texels.
                    boolean e = x == 0 || !src.opaque(x - 1, y) || x == src.w - 1 || !src.opaque(x + 1, y)
                            || fy == 0 || !src.opaque(x, y - 1) || fy == fh - 1 || !src.opaque(x, y + 1);
                    if (hints.tile()) {
                        // Tiles drop the image and frame border from the test, so only real holes
                        // make a rim and the wrap joint stays seamless.
                        e = (x > 0 && !src.opaque(x - 1, y)) || (x < src.w - 1 && !src.opaque(x + 1, y))
                                || (fy > 0 && !src.opaque(x, y - 1)) || (fy < fh - 1 && !src.opaque(x, y + 1));
                    }
                    edge[y * src.w + x] = e;
                }
            }
        }

        /** luminance re-centred on the painting's own midpoint, 0..1 */
        float t(int p) {
            // Example with mid 0.4 and gain 5: a luminance of 0.5 gives 0.5 + 0.1 * 5 = 1.0, and
            // 0.3 gives 0. Anything beyond is clamped.
            return Px.clamp01(0.5f + (Px.lum(p) - mid) * gain);
        }

        /** y mapped into [0, fh) so frames never bleed into each other */
        int fy(int y) {
            return y % fh;
        }

        boolean edge(int x, int y) {
            return edge[y * w + x];
        }

        /** first column or row of a tile frame (the wrap joint) */
        boolean seam(int x, int y) {
            // Seams are never marked on ui images, and only opaque texels count.
            return hints.tile() && !hints.ui() && (x == 0 || fy(y) == 0) && src.opaque(x, y);
        }

        /** 0..1 position along the diagonal — drives across-the-body gradients */
        float diag(int x, int y) {
            // The max guards a 1x1 frame. With w = fh = 16, span is 30: the bottom-left texel
            // gives 0, the top-left 15/30 = 0.5 and the top-right 1.
            int span = Math.max(1, w + fh - 2);
            return (float) (x + (fh - 1 - fy(y))) / span;
        }
    }

    /** builds a painter from a per-pixel colour function; shared structure for most map-like paints */
    static Painter pixels(PixelFn fn) {
        return (src, out, hints) -> {
            // A fresh context is built for every paint call, so the normalization always follows
            // the image being painted, including an intermediate image inside then.
            Ctx c = new Ctx(src, hints);
            for (int y = 0; y < src.h; y++) {
                for (int x = 0; x < src.w; x++) {
                    int s = src.get(x, y);
                    int n = fn.color(c, x, y, s);
                    // The colour function's alpha is dropped. The written texel takes its alpha
                    // through withAlpha from the source texel s.
                    out.set(x, y, Px.withAlpha(n, s));
                }
            }
        };
    }

    // ------------------------------------------------------------------ base samplers

    /** luminance → a linear palette (dark texels take the dark end). */
    public static Painter map(Pal p) {
        return pixels((c, x, y, s) -> p.at(c.t(s)));
    }

    /**
     * The linear palette with its luminance contrast multiplied by {@code k} about the
     * midpoint — {@code k > 1} pushes shadows darker and highlights brighter.
     */
    public static Painter map(Pal p, float k) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            // Example: with k = 2, t = 0.75 maps to 1.0 and t = 0.25 maps to 0.
            return p.at(0.5f + (t - 0.5f) * k);
        });
    }

    /** The palette reversed: luminance counts DOWN, highlights are the dark end. */
    public static Painter mapInverted(Pal p) {
        return pixels((c, x, y, s) -> p.at(1f - c.t(s)));
    }

    /** diagonal stripes of palette {@code b} over palette {@code a}. */
    public static Painter stripes(Pal a, Pal b, int period, int width) {
        return pixels((c, x, y, s) -> {
            // floorMod keeps d in [0, period) for any x. Period must not be 0.
            int d = Math.floorMod(x + c.fy(y), period);
            return (d < width ? b : a).at(c.t(s));
        });
    }

    /** horizontal bands of palette {@code b} over palette {@code a}. */
    public static Painter bands(Pal a, Pal b, int period, int width) {
        return pixels((c, x, y, s) -> {
            int d = Math.floorMod(c.fy(y), period);
            return (d < width ? b : a).at(c.t(s));
        });
    }

    /** rainbow across the body (diagonal), texture kept through value+saturation. */
    public static Painter rainbow(float sat, float span, float offset) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            float hue = offset + c.diag(x, y) * span;
            // Saturation is full at t = 0.5 and about 0.69 at either end. Value runs 0.18..1.
            return Px.hsv(hue, sat * (0.55f + 0.45f * (1f - Math.abs(t - 0.5f) * 1.4f)), 0.18f + 0.82f * t);
        });
    }

    /** diagonal from one colour ramp to another. */
    public static Painter duo(Pal from, Pal to) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            float d = c.diag(x, y);
            return Px.mix(from.at(t), to.at(t), d);
        });
    }

    /** two ramps blended from top to bottom. */
    public static Painter vertical(Pal top, Pal bottom) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            // d is 0 on the frame's top row and 1 on its bottom row. The max guards single-row
            // frames.
            float d = (float) c.fy(y) / Math.max(1, c.fh - 1);
            return Px.mix(top.at(t), bottom.at(t), d);
        });
    }

    /** the palette with cloud banding (texture stays through value + hue). */
    public static Painter noisy(Pal p, float amount, int cells, int seed) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            if (c.hints.ui()) return p.at(t);
            // Subtracting 0.5 centres the cloud on zero, so amount pushes tones both ways.
            float n = Px.fbm(x, c.fy(y), Math.max(c.w, 1), cells, seed) - 0.5f;
            // warp the tone with the cloud; hue still comes from the palette's own ramp
            return p.at(t + n * amount);
        });
    }

    // ------------------------------------------------------------------ decorators

    /** brushed metal: directional sheen bands + a polish lift. */
    public static Painter chrome(Pal p) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            float d = c.diag(x, y);
            // The main sheen peaks at diag 0.62, and a second one, at half strength, peaks at
            // 0.25.
            float band = (float) Math.pow(Math.max(0, Math.cos((d - 0.62f) * Math.PI * 2.6f)), 6);
            float band2 = (float) Math.pow(Math.max(0, Math.cos((d - 0.25f) * Math.PI * 3.2f)), 10) * 0.5f;
            float mix = t * 0.78f + (band + band2) * 0.42f;
            return p.at(mix);
        });
    }

    /** hot silhouette edges. */
    public static Painter neon(Pal body, int edgeColor) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            // Rim texels whiten only above t = 0.65, by at most 0.35.
            if (c.edge(x, y)) return Px.mix(edgeColor, 0xFFFFFFFF, Math.max(0f, t - 0.65f));
            if (c.seam(x, y)) return Px.mix(body.at(t), edgeColor, 0.75f);
            return body.at(t);
        });
    }

    /** dark body with starlight: nebula mottling + hashed bright stars. */
    public static Painter galaxy(Pal nebula, int starColor, int seed) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            float n = Px.fbm(x, c.fy(y), Math.max(c.w, 1), 3, seed);
            int base = nebula.at(t * 0.55f + n * 0.45f);
            float st = Px.hash(x, c.fy(y), seed + 101);
            // Stars skip the rim. Their strength runs from 0.55 up to about 0.97.
            if (!c.edge(x, y) && st > 0.93f) return Px.mix(base, starColor, 0.55f + (st - 0.93f) * 6f);
            return base;
        });
    }

    /** checker with period {@code size}. */
    public static Painter checker(Pal a, Pal b, int size) {
        // size must not be 0. fy keeps every frame on the same checker.
        return pixels((c, x, y, s) -> ((x / size + c.fy(y) / size) % 2 == 0 ? a : b).at(c.t(s)));
    }

    /** noise-blob camouflage in the given colours (values modulated by luminance). */
    public static Painter camo(int seed, String... colors) {
        int[] cs = new int[colors.length];
        for (int i = 0; i < cs.length; i++) cs[i] = Px.hex(colors[i]);
        return pixels((c, x, y, s) -> {
            float n = Px.fbm(x, c.fy(y), Math.max(c.w, 1), 3, seed);
            // The min keeps n = 1 in range. At least one colour is needed.
            int idx = Math.min(cs.length - 1, (int) (n * cs.length));
            float t = c.t(s);
            return Px.scale(cs[idx], 0.48f + 0.72f * t);
        });
    }

    // ------------------------------------------------------------------ classics

    /** tints the texture toward a colour by a given strength ({@code 0.3} = a gentle infusion). */
    public static Painter tint(int color, float amount) {
        return pixels((c, x, y, s) -> {
            float l = Px.lum(s);
            // This uses raw luminance, not the normalized t, so tint does not depend on the
            // painting's range.
            int tinted = Px.scale(color, 0.35f + 0.9f * l);
            return Px.mix(s, tinted, amount);
        });
    }

    /** greyscale (saturation 0). {@code lift} keeps some body in the dark texels. */
    public static Painter mono(float lift) {
        return pixels((c, x, y, s) -> {
            // Example: lift 0.2 puts the darkest texel at 0.2, which is 51.
            int v = Math.round(Px.clamp01(lift + c.t(s) * (1f - lift)) * 255);
            return Px.rgb(v, v, v);
        });
    }

    /** inverts the source's RGB channels. */
    public static Painter invert() {
        return pixels((c, x, y, s) -> Px.rgb(255 - Px.r(s), 255 - Px.g(s), 255 - Px.b(s)));
    }

    // ------------------------------------------------------------------ more decorators (reusable primitives)

    /** signal damage: hashed rows take red from a neighbouring pixel and a lifted blue. */
    public static Painter glitch(Pal p, int seed) {
        return pixels((c, x, y, s) -> {
            int fy = c.fy(y);
            // The hash is per frame row, so a whole row shares its damage. Above 0.86 red comes
            // from the right neighbour, otherwise from the left.
            float rowShift = Px.hash(0, fy, seed);
            int base = p.at(c.t(s));
            if (rowShift > 0.72f) {
                // split channels: take red from a neighbour sample
                int dx = rowShift > 0.86f ? 1 : -1;
                int nx = Math.max(0, Math.min(c.w - 1, x + dx));
                int other = p.at(c.t(c.src.get(nx, y)));
                // The blue half plus 128 lifts it into 128..255.
                return Px.rgb(Px.r(other), Px.g(base), Px.b(base) / 2 + 128);
            }
            return base;
        });
    }

    /** heat: the ramp with a hotter bottom and cloud noise. */
    public static Painter burn(Pal p, int seed) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            float up = 1f - (float) c.fy(y) / Math.max(1, c.fh - 1); // 1 at the top of the frame
            float n = c.hints.ui() ? 0.5f : Px.fbm(x, c.fy(y), Math.max(c.w, 1), 4, seed);
            // Noise is fixed at 0.5 on ui, which removes the noise term. The bottom of the frame
            // gets up to 0.3 more tone.
            return p.at(t * 0.55f + (1f - up) * 0.3f + (n - 0.5f) * 0.3f + 0.08f);
        });
    }

    /** pearlescent hues from the diagonal and luminance. */
    public static Painter pearl(float sat) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            float hue = 0.5f + (c.diag(x, y) + t * 0.4f) * 0.5f;
            return Px.hsv(hue, sat, 0.45f + 0.55f * t);
        });
    }

    /** turbulent cloud veining through the texels (vein colour by strength). */
    public static Painter marble(Pal p, int vein, float strength, int seed) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            int base = p.at(0.3f + t * 0.7f);
            if (c.hints.ui()) return base;
            int w = Math.max(c.w, 1);
            int fy = c.fy(y);
            float n = Px.fbm(x, fy, w, 3, seed);
            float phase = (x + fy) / (float) w * (float) Math.PI + n * 4f;
            float v = Math.abs((float) Math.sin(phase));
            // A vein is 1 where sin is 0 and fades out by |sin| = 0.22.
            float line = Px.clamp01(1f - v / 0.22f);
            return Px.mix(base, vein, line * strength);
        });
    }

    /** woven squares. */
    public static Painter carbon(Pal p) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            if (c.hints.ui()) return p.at(t);
            // ~4px cells scaled with the item's width (8px at 32px resolution)
            int size = Math.max(4, 4 * Math.max(c.w, 16) / 16);
            int fy = c.fy(y);
            boolean across = (x / size + fy / size) % 2 == 0;
            int along = across ? fy % size : x % size;
            // A cosine bump: with size 4, along 0 gives 0.15 and along 1 gives 0.85.
            float thread = 0.5f - 0.5f * (float) Math.cos((along + 0.5f) / size * Math.PI * 2);
            return p.at(t * 0.5f + thread * 0.42f + 0.04f);
        });
    }

    /** scales: circles on a brick grid (cell scales with the item, 8px at 16px). */
    public static Painter scales(Pal p, int rim) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            if (c.hints.ui()) return p.at(t);
            float w = 8f * Math.max(c.w, 16) / 16f;
            float r = w / 2f;
            float px = x + 0.5f;
            float py = c.fy(y) + 0.5f;
            int j0 = (int) Math.floor(py / r);
            float d = 1f; // distance to the nearest scale centre / radius
            for (int j = j0; j <= j0 + 1; j++) {
                // Rows are r apart and odd rows shift by r, which makes the brick layout. Only the
                // two nearest rows are tested.
                float off = Math.floorMod(j, 2) * r;
                float cx = Math.round((px - off) / w) * w + off;
                float dx = px - cx;
                float dy = py - j * r;
                float dist = (float) Math.sqrt(dx * dx + dy * dy) / r;
                if (dist <= 1f) {
                    d = dist;
                    break;
                }
            }
            int col = p.at(t * 0.4f + (1f - d) * 0.55f + 0.05f);
            // A texel no circle covers keeps d = 1 and takes the rim colour.
            return d > 0.78f ? Px.mix(col, rim, 0.6f) : col;
        });
    }

    /** conductor traces on a hashed grid of cells. */
    public static Painter circuit(Pal board, int trace, int seed) {
        return pixels((c, x, y, s) -> {
            float t = c.t(s);
            if (c.hints.ui()) return board.at(t);
            int base = board.at(t * 0.75f);
            int g = Math.max(4, 4 * Math.max(c.w, 16) / 16);
            // At width 16, g is 4 and cells is 4. The trace pattern repeats every cells * g
            // texels.
            int cells = Math.max(1, Math.max(c.w, 1) / g);
            int fy = c.fy(y);
            int gx = Math.floorMod(x / g, cells);
            int gy = Math.floorMod(fy / g, cells);
            int mid = g / 2;
            boolean h = Px.hash(gx, gy, seed) > 0.42f;
            boolean v = Px.hash(gx, gy, seed + 1) > 0.5f;
            boolean onH = h && (fy % g == mid);
            boolean onV = v && (x % g == mid);
            if (onH && onV) return Px.mix(trace, 0xFFFFFFFF, 0.4f);
            if (onH || onV) return Px.mix(base, trace, 0.55f + 0.45f * t);
            return base;
        });
    }

    // ------------------------------------------------------------------ animation (Moving)

    /** moving: light sweeps the face as a diagonal band, lingering between sweeps. */
    public static Painter shimmer(Painter base, int color, float strength) {
        // Only the lambdas cast to Moving report true from moving(). Wrapping one in sparkle,
        // edge, snow, then or additive gives a plain Painter.
        return (Moving) (src, out, hints) -> {
            base.paint(src, out, hints);
            if (hints.ui()) return;
            // pos runs from -0.3 at phase 0 to 1.3 at phase 0.6. After that nothing is drawn until
            // the loop restarts.
            float pos = phase() / 0.6f * 1.6f - 0.3f; // sweep over the first 60%, rest is quiet
            if (pos > 1.3f) return;
            Ctx c = new Ctx(src, hints);
            for (int y = 0; y < src.h; y++) {
                for (int x = 0; x < src.w; x++) {
                    if (!src.opaque(x, y)) continue;
                    // The band is 0.2 of the diagonal on each side of pos, with a squared falloff.
                    // At phase 0.3 it is centred at diag 0.5.
                    float k = 1f - Math.abs(c.diag(x, y) - pos) / 0.2f;
                    if (k > 0) {
                        int o = out.get(x, y);
                        out.set(x, y, Px.withAlpha(Px.mix(o, color, k * k * strength), o));
                    }
                }
            }
        };
    }

    /** moving: the rim breathes — glow swells and fades toward {@code edgeColor}. */
    public static Painter pulse(Pal body, int edgeColor) {
        return (Moving) (src, out, hints) -> {
            // glow runs 0..1 once per loop. The rim moves between a 45% darkened and a 30%
            // whitened edgeColor.
            float glow = 0.5f + 0.5f * (float) Math.sin(phase() * Math.PI * 2);
            int edge = Px.mix(Px.scale(edgeColor, 0.45f), Px.mix(edgeColor, 0xFFFFFFFF, 0.3f), glow);
            neon(body, edge).paint(src, out, hints);
        };
    }

    /** moving: the rainbow crawls along the diagonal. */
    public static Painter flow(float sat, float span) {
        return (Moving) (src, out, hints) -> rainbow(sat, span, -phase()).paint(src, out, hints);
    }

    /**
     * moving: a cloud field flows through the frame, palette-laundered —
     * lava blobs, liquid smoke, ghost wisps.
     */
    public static Painter lavaFlow(Pal p, int seed) {
        return (Moving) (src, out, hints) -> {
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                if (c.hints.ui()) return p.at(t);
                int shift = Math.round(phase() * c.w);
                float n = Px.fbm(x, c.fy(y) + shift, Math.max(c.w, 1), 4, seed);
                return p.at(t * 0.5f + n * 0.6f - 0.05f);
            }).paint(src, out, hints);
        };
    }

    /** moving: sparkles hash against a time-stepped seed (6 steps per loop). */
    public static Painter twinkle(Painter base, int color, float density, int seed) {
        // Example: phase 0.5 gives seed + 3 * 17. The six seeds per loop each hold for one sixth
        // of it.
        return (Moving) (src, out, hints) -> sparkle(base, color, density,
                seed + (int) (phase() * 6f) * 17).paint(src, out, hints);
    }

    /** moving: the diagonal stripe crawls across the body. */
    public static Painter slide(Pal a, Pal b, int period, int width) {
        return (Moving) (src, out, hints) -> {
            // At phase 1 the shift equals period, which is 0 mod period, so the loop joins without
            // a jump.
            int shift = Math.round(phase() * period);
            pixels((c, x, y, s) -> {
                int d = Math.floorMod(x - c.fy(y) - shift, period);
                return (d < width ? b : a).at(c.t(s));
            }).paint(src, out, hints);
        };
    }

    /** moving: northern lights — drifting curtain bands from the palette. */
    public static Painter aurora(Pal p) {
        return (Moving) (src, out, hints) -> {
            double ph = phase() * Math.PI * 2;
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                double u = x / (double) Math.max(1, c.w);
                double v = c.fy(y) / (double) Math.max(1, c.fh);
                double wave = Math.sin((u * 2 + v) * Math.PI * 2 + ph) * 0.5 + 0.5;
                float curtain = (float) (Math.sin((u * 3 + wave * 0.35) * Math.PI * 2 - ph) * 0.5 + 0.5);
                return p.at(t * 0.45f + curtain * curtain * 0.55f);
            }).paint(src, out, hints);
        };
    }

    /** moving: lightning — hashed bolts re-forge 10 times per loop; the body flashes while they strike. */
    public static Painter thunder(Pal body, int bolt, int seed) {
        return (Moving) (src, out, hints) -> {
            int step = (int) (phase() * 10f);
            int w = src.w;
            // This must match Ctx's frame height, because the bolt mask is indexed with c.fy
            // below.
            int fh = (hints.frameH() > 0 && hints.frameH() <= src.h) ? hints.frameH() : src.h;
            byte[] lit = new byte[w * fh]; // 0 none, 1 glow, 2 core
            int s0 = seed + step * 7919;
            // Zero, one or two bolts per step. Each step re-seeds through s0, so a bolt keeps its
            // shape for one tenth of the loop.
            int bolts = Px.hash(step, 0, seed) < 0.3f ? 0 : 1 + (Px.hash(step, 1, seed) < 0.5f ? 1 : 0);
            for (int b = 0; b < bolts; b++) {
                int bx = (int) (Px.hash(b, 2, s0) * w);
                for (int y = 0; y < fh; y++) {
                    // The offset (hash - 0.5) * 2.6 rounds to -1, 0 or 1, so a bolt moves at most
                    // one column per row and is clamped to the image.
                    bx = Math.max(0, Math.min(w - 1, bx + Math.round((Px.hash(y, b + 3, s0) - 0.5f) * 2.6f)));
                    lit[y * w + bx] = 2;
                    // Glow is only written over empty cells, so it never downgrades a core that an
                    // earlier bolt already set.
                    if (bx > 0 && lit[y * w + bx - 1] == 0) lit[y * w + bx - 1] = 1;
                    if (bx < w - 1 && lit[y * w + bx + 1] == 0) lit[y * w + bx + 1] = 1;
                }
            }
            float flash = bolts > 0 ? 0.12f : 0f;
            pixels((c, x, y1, s) -> {
                int base = body.at(Math.min(1f, c.t(s) + flash));
                if (c.hints.ui()) return base;
                int l = lit[c.fy(y1) * w + x];
                if (l == 0 && (c.edge(x, y1) || c.seam(x, y1)))
                    return Px.mix(base, bolt, c.edge(x, y1) ? 0.3f : 0.18f);
                return l == 2 ? Px.mix(bolt, 0xFFFFFFFF, 0.45f) : l == 1 ? Px.mix(base, bolt, 0.45f) : base;
            }).paint(src, out, hints);
        };
    }

    /** moving: warp speed — star streaks scrolling self-tiling X at rates keyed by the row's hash. */
    public static Painter warp(Pal sky, int starColor, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                int base = sky.at(c.t(s));
                if (c.hints.ui() || c.edge(x, y)) return base;
                int fy = c.fy(y);
                if (Px.hash(x, fy, seed + 7) > 0.95f) base = Px.mix(base, starColor, 0.3f); // still stars under the streaks
                int speed = Px.hash(0, fy, seed + 3) > 0.55f ? 3 : 1; // fast rows leave 3-px streaks
                // At phase 1 the scroll is w * speed, a whole number of widths, so every row
                // returns to its start.
                int sx = Math.floorMod(x - Math.round(ph * c.w * speed), c.w);
                float h = Px.hash(sx, fy, seed);
                if (h > 0.92f) return Px.mix(base, starColor, 0.6f + (h - 0.92f) * 5f);
                // On fast rows the two texels ahead in scrolled space are also checked, giving a
                // fading tail of 0.4 and then 0.2.
                for (int k = 1; k < speed; k++)
                    if (Px.hash(Math.floorMod(sx + k, c.w), fy, seed) > 0.92f) return Px.mix(base, starColor, 0.4f / k);
                return base;
            }).paint(src, out, hints);
        };
    }

    /** moving: matrix rain — columns run falling glyph-streams with hashed speeds and tails. */
    public static Painter codeRain(Pal body, int glyph, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                int base = body.at(c.t(s) * 0.7f);
                if (c.hints.ui()) return base;
                int fy = c.fy(y);
                int speed = Px.hash(x, 1, seed) > 0.6f ? 2 : 1;
                int start = (int) (Px.hash(x, 2, seed) * c.fh);
                // The head moves down the frame speed times per loop. behind counts the rows above
                // the head, so the tail trails upward.
                int head = Math.floorMod(start + Math.round(ph * c.fh * speed), c.fh);
                int behind = Math.floorMod(head - fy, c.fh);
                int tail = 4 + (int) (Px.hash(x, 3, seed) * 4);
                if (behind == 0) return Px.mix(glyph, 0xFFFFFFFF, 0.55f);
                if (behind <= tail && Px.hash(x, fy, seed + 9) > 0.25f)
                    return Px.mix(base, glyph, 0.85f * (1f - behind / (float) (tail + 1)));
                return base;
            }).paint(src, out, hints);
        };
    }

    /** moving: ember field — sparse specks climb upward through the body's interior. */
    public static Painter embers(Pal body, int spark, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                int base = body.at(c.t(s));
                if (c.hints.ui() || c.edge(x, y)) return base;
                int fy = c.fy(y);
                float pick = Px.hash(x, 5, seed);
                if (pick > 0.7f) return base;
                int count = pick < 0.3f ? 2 : 1;
                for (int k = 0; k < count; k++) {
                    int start = (int) (Px.hash(x, 6 + k, seed) * c.fh) + k * c.fh / 2;
                    // Subtracting the phase moves specks upward. The second speck starts half a
                    // frame later.
                    int sy = Math.floorMod(start - Math.round(ph * c.fh), c.fh);
                    float life = fy / (float) Math.max(1, c.fh - 1); // 0 at the top of the frame, 1 at the bottom
                    // life is 0 at the top, so specks fade into the body as they climb.
                    if (fy == sy) return Px.mix(Px.mix(spark, 0xFFFFE890, 0.25f + 0.5f * life), base, 0.6f * (1f - life));
                    // sy + 1 is not wrapped, so a speck on the last row shows no trail.
                    if (fy == sy + 1) return Px.mix(base, spark, 0.5f * life + 0.15f);
                }
                return base;
            }).paint(src, out, hints);
        };
    }

    /** moving: disco — grid cells cycle through hashed hues, with paler grid lines; ignores the line art. */
    public static Painter disco(int size, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                int cx = x / size;
                int cy = c.fy(y) / size;
                float hue = Px.hash(cx, cy, seed) + ph; // period 1 = one full colour cycle
                boolean line = x % size == 0 || c.fy(y) % size == 0;
                return Px.hsv(hue, line ? 0.4f : 0.85f, (line ? 0.25f : 0.35f) + 0.65f * t);
            }).paint(src, out, hints);
        };
    }

    /** moving: plasma — sinusoid sum drifting over the body, mapped through the palette. */
    public static Painter plasmaWave(Pal p) {
        return (Moving) (src, out, hints) -> {
            double ph = phase() * Math.PI * 2;
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                if (c.hints.ui()) return p.at(t);
                double u = x / (double) Math.max(1, c.w) * Math.PI * 2;
                double v = c.fy(y) / (double) Math.max(1, c.fh) * Math.PI * 2;
                double a = Math.sin(u + ph) + Math.sin(v * 2 - ph) + Math.sin(u + v + 2 * ph) + Math.sin(u * 2 - v - ph);
                // The four sines sum to -4..4, and dividing by 8 then adding 0.5 maps that onto
                // 0..1.
                float k = (float) (a / 8 + 0.5);
                return p.at(t * 0.35f + k * 0.65f);
            }).paint(src, out, hints);
        };
    }

    /** moving: snowfall — flakes fall with sine sway over a sky body. */
    public static Painter snowfall(Pal body, int flake, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                int base = body.at(c.t(s));
                if (c.hints.ui() || c.edge(x, y)) return base;
                int fy = c.fy(y);
                for (int dx = -1; dx <= 1; dx++) { // sway can shift a flake one column either way
                    int fx = Math.floorMod(x - dx, c.w);
                    float pick = Px.hash(fx, 5, seed);
                    if (pick > 0.6f) continue;
                    int count = pick < 0.2f ? 2 : 1;
                    for (int k = 0; k < count; k++) {
                        float off = Px.hash(fx, 6 + k, seed);
                        // Rounding 0.8 * sin gives -1, 0 or 1. A flake is drawn only in the column
                        // its sway lands in, found through dx. The sway repeats twice per loop.
                        int sway = Math.round((float) Math.sin((ph * 2 + off) * Math.PI * 2) * 0.8f);
                        if (sway != dx) continue;
                        // Adding the phase makes flakes fall, and a second flake is offset half a
                        // frame.
                        int sy = Math.floorMod((int) (off * c.fh) + k * c.fh / 2 + Math.round(ph * c.fh), c.fh);
                        if (fy == sy) return Px.mix(base, flake, 0.9f);
                    }
                }
                return base;
            }).paint(src, out, hints);
        };
    }

    /** moving: scanner — banded body with a bright line sweeping from top to bottom. */
    public static Painter scanner(Pal body, int line) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                if (c.hints.ui()) return body.at(t);
                int fy = c.fy(y);
                int base = body.at(fy % 2 == 0 ? t : t * 0.8f); // dim every other row
                int pos = Math.floorMod(Math.round(ph * c.fh), c.fh);
                int behind = Math.floorMod(pos - fy, c.fh);
                if (behind == 0) return Px.mix(line, 0xFFFFFFFF, 0.35f);
                // The line moves down. Rows above it fade at 0.55, 0.275 and 0.18.
                if (behind <= 3) return Px.mix(base, line, 0.55f / behind);
                return c.edge(x, y) ? Px.mix(base, line, 0.35f) : base;
            }).paint(src, out, hints);
        };
    }

    /** moving: radar — rotating sweep arm + echo rings + hashed blips. */
    public static Painter radar(Pal body, int sweep, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                int base = body.at(t * 0.6f);
                if (c.hints.ui()) return base;
                int fy = c.fy(y);
                float dx = x - (c.w - 1) / 2f;
                float dy = fy - (c.fh - 1) / 2f;
                float r = (float) Math.sqrt(dx * dx + dy * dy) / (Math.max(c.w, c.fh) / 2f);
                // Rings sit at a third, two thirds and the full half-size radius, each ±0.13 ring
                // units wide. The round > 0 test leaves the centre bare.
                float ring = r * 3f;
                if (Math.round(ring) > 0 && Math.abs(ring - Math.round(ring)) < 0.13f) base = Px.mix(base, sweep, 0.25f);
                float ang = (float) (Math.atan2(dy, dx) / (Math.PI * 2)) + 0.5f;
                // This wraps phase minus angle into [0, 1), so the arm trails 0.3 of a turn behind
                // the sweep.
                float behind = ph - ang - (float) Math.floor(ph - ang);
                if (behind < 0.3f) {
                    float k = 1f - behind / 0.3f;
                    base = Px.mix(base, sweep, 0.7f * k * k);
                    if (Px.hash(x, fy, seed) > 0.93f) base = Px.mix(base, 0xFFFFFFFF, 0.7f * k);
                }
                return base;
            }).paint(src, out, hints);
        };
    }

    /** moving: ripple — concentric crests expand from the centre, palette-brushed. */
    public static Painter ripple(Pal p) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                if (c.hints.ui()) return p.at(t);
                float dx = x - (c.w - 1) / 2f;
                float dy = c.fy(y) - (c.fh - 1) / 2f;
                float r = (float) Math.sqrt(dx * dx + dy * dy) / (Math.max(c.w, c.fh) / 2f);
                // Crests move outward as the phase grows, with 2.5 crests per half-size radius.
                float wave = (float) Math.sin((r * 2.5f - ph) * Math.PI * 2) * 0.5f + 0.5f;
                return p.at(t * 0.45f + wave * wave * 0.55f);
            }).paint(src, out, hints);
        };
    }

    /** moving: the body's hue rotates around the wheel, shadows and highlights keeping their ends. */
    public static Painter colorCycle(float sat) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                return Px.hsv(ph + t * 0.08f, sat * (1f - 0.35f * t), 0.25f + 0.75f * t);
            }).paint(src, out, hints);
        };
    }

    /** moving: vortex — a 2-arm spiral sweeping the body, brighter toward the center. */
    public static Painter swirl(Pal p, int star, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                if (c.hints.ui()) return p.at(t);
                int fy = c.fy(y);
                float dx = x - (c.w - 1) / 2f;
                float dy = fy - (c.fh - 1) / 2f;
                float r = (float) Math.sqrt(dx * dx + dy * dy) / (Math.max(c.w, c.fh) / 2f);
                float ang = (float) (Math.atan2(dy, dx) / (Math.PI * 2));
                // Doubling the angle gives two arms. Adding ph turns them once per loop, and r
                // twists them into a spiral.
                float arm = (float) Math.cos(((ang + ph) * 2 - r * 1.6f) * Math.PI * 2) * 0.5f + 0.5f;
                // The arms fade to nothing beyond r = 1/0.9, about 1.11.
                float k = arm * arm * Math.max(0f, 1f - r * 0.9f);
                int base = p.at(Math.min(1f, 0.12f + t * 0.4f + k * 0.6f));
                if (!c.edge(x, y) && Px.hash(x, fy, seed) > 0.95f) base = Px.mix(base, star, 0.7f);
                return base;
            }).paint(src, out, hints);
        };
    }

    /** moving: discrete flicker — the rim glow is re-rolled 20 times per loop instead of pulsing smoothly. */
    public static Painter flicker(Pal body, int edgeColor, int seed) {
        return (Moving) (src, out, hints) -> {
            int step = (int) (phase() * 20f);
            float h = Px.hash(step, 0, seed);
            // The levels are 8%, 45% and full strength. Each of the 20 steps holds its level for a
            // twentieth of the loop.
            float glow = h < 0.18f ? 0.08f : h < 0.3f ? 0.45f : 1f; // mostly on, brief dips
            neon(body, Px.mix(Px.scale(edgeColor, 0.25f), edgeColor, glow)).paint(src, out, hints);
        };
    }

    /** moving: chase lights — two colours marching around every contour; fills stay calm. */
    public static Painter chase(Pal body, int lightA, int lightB) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                int base = body.at(c.t(s));
                if (c.hints.ui()) return base;
                int fy = c.fy(y);
                boolean bulb = c.edge(x, y) || (c.hints.tile() && (x == 0 || x == c.w - 1 || fy == 0 || fy == c.fh - 1));
                if (!bulb) return c.hints.tile() ? base : Px.scale(base, 0.8f); // a quiet groove on fills
                float a = (float) (Math.atan2(fy - (c.fh - 1) / 2f, x - (c.w - 1) / 2f) / (Math.PI * 2) + 0.5);
                // At phase 1 the segments have shifted by 2, an even count, so the A/B parity and
                // the loop both line up.
                float u = a * 8f - ph * 2f; // 8 light segments, shifting 2 per loop
                float v = u - (float) Math.floor(u);
                int light = Math.floorMod((int) Math.floor(u), 2) == 0 ? lightA : lightB;
                if (v < 0.45f) return Px.mix(light, 0xFFFFFFFF, v < 0.15f ? 0.35f : 0f);
                return Px.mix(base, light, 0.18f);
            }).paint(src, out, hints);
        };
    }

    /** moving: comet with a hashed star field — head dot, fading tail along the diagonal. */
    public static Painter comet(Pal body, int head, int tail, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            // The head moves from -0.4 to 1.5 along the diagonal. It is off the body for part of
            // the loop.
            float pos = ph * 1.9f - 0.4f; // enters early, idle gap before the next pass
            pixels((c, x, y, s) -> {
                int base = body.at(0.1f + c.t(s) * 0.8f);
                if (c.hints.ui()) return base;
                int fy = c.fy(y);
                if (c.edge(x, y)) base = Px.mix(base, tail, 0.3f);
                float star = Px.hash(x, fy, seed);
                if (star > 0.94f && !c.edge(x, y)) { // stars twinkle
                    float tw = 0.5f + 0.5f * (float) Math.sin((ph * 2 + star * 7f) * Math.PI * 2);
                    base = Px.mix(base, 0xFFFFFFFF, 0.25f + 0.5f * tw);
                }
                int span = Math.max(1, c.w + c.fh - 2);
                float along = c.diag(x, y);
                // This is the distance from the line joining the bottom-left and top-right texels,
                // in span units like diag.
                float across = Math.abs(x - (c.fh - 1 - fy) * (c.w - 1f) / Math.max(1, c.fh - 1)) / span;
                float behind = pos - along;
                // Width is about 1.6 texels. Beyond 2.5 widths the comet is not drawn.
                float width = 1.6f / span;
                if (across > width * 2.5f) return base;
                float side = (float) Math.exp(-(across * across) / (width * width));
                float glow;
                int col;
                if (behind < 0) {
                    float d = -behind / width;
                    glow = (float) Math.exp(-d * d) * side; // head fades as it leaves the body
                    col = head;
                } else if (behind < 0.5f) {
                    float k = 1f - behind / 0.5f;
                    glow = (behind < width ? 1f : k * k) * side;
                    col = Px.mix(tail, head, k);
                } else return base;
                return Px.mix(base, behind < width ? Px.mix(col, 0xFFFFFFFF, 0.5f) : col, Math.min(1f, glow));
            }).paint(src, out, hints);
        };
    }

    /** moving: lava lamp — metaball blobs orbit the field, palette-laundered. */
    public static Painter lavaLamp(Pal body, Pal blob, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                int fy = c.fy(y);
                float ny = fy / (float) Math.max(1, c.fh - 1);
                int base = body.at(t * 0.5f + (1f - ny) * 0.35f); // higher palette end toward the top
                if (c.hints.ui()) return base;
                float nx = x / (float) Math.max(1, c.w - 1);
                double field = 0;
                for (int i = 0; i < 4; i++) {
                    float hx = Px.hash(i, 1, seed), hy = Px.hash(i, 2, seed);
                    // The blobs turn a whole number of times per loop, so their positions at phase
                    // 1 match phase 0.
                    double turn = (ph * (i % 2 == 0 ? 1 : 2) + hy) * Math.PI * 2; // whole-turn periods
                    double bx = 0.2 + 0.6 * hx + 0.08 * Math.sin(turn * 2);
                    double by = 0.5 + 0.38 * Math.sin(turn); // never fully leaves the body
                    double r = (c.hints.keepHandle() ? 0.1 : 0.15) + 0.06 * Px.hash(i, 3, seed); // smaller blobs when the handle is kept
                    double dx = nx - bx, dy = ny - by;
                    // This is a metaball sum of r²/d². The 1e-4 keeps the field finite at a blob
                    // centre.
                    field += r * r / (dx * dx + dy * dy + 1e-4);
                }
                if (field < 0.7) return c.edge(x, y) ? Px.mix(base, blob.at(0.3f), 0.25f) : base;
                float k = (float) Math.min(1, (field - 0.7) / 1.6);
                int b = blob.at(0.25f + 0.55f * k + 0.2f * t); // inside: hot and hard-banded
                return field < 0.85 ? Px.mix(base, b, 0.55f) : b; // little rim, like wax
            }).paint(src, out, hints);
        };
    }

    /** moving: fireflies — glowing motes drift the body with hashed seeds, blinking at their own rates; ignores the line art. */
    public static Painter fireflies(Pal body, int glow, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                int base = body.at(t);
                if (c.hints.ui()) return base;
                int fy = c.fy(y);
                int n = c.hints.keepHandle() ? 7 : 5;
                float best = 0, core = 0;
                for (int i = 0; i < n; i++) {
                    double a = (ph * (1 + i % 2) + Px.hash(i, 1, seed)) * Math.PI * 2; // 1-2 wanders per loop
                    double b = (ph * (1 + (i + 1) % 2) + Px.hash(i, 2, seed)) * Math.PI * 2;
                    // Motes stay between 18% and 82% of the width and height.
                    double cx = (0.18 + 0.64 * (0.5 + 0.5 * Math.sin(a))) * (c.w - 1); // dwells at the extremes
                    double cy = (0.18 + 0.64 * (0.5 + 0.5 * Math.cos(b))) * (c.fh - 1);
                    float blink = 0.5f + 0.5f * (float) Math.sin((ph * (1 + i % 3) + Px.hash(i, 3, seed)) * Math.PI * 2);
                    blink = 0.3f + 0.7f * blink * blink; // mostly dim, brief bright
                    double d = Math.hypot(x - cx, fy - cy);
                    // Glow reaches 1.7 texels. A core is within 0.75 texels.
                    best = Math.max(best, blink * (float) Math.max(0, 1 - d / 1.7));
                    if (d < 0.75) core = Math.max(core, blink);
                }
                if (best <= 0.02f) return base;
                int lit = Px.mix(base, glow, Math.min(1f, best * 1.3f));
                return core > 0.35f ? Px.mix(lit, 0xFFFFFFFF, (core - 0.35f) * 0.6f) : lit; // bright bodies show a spark
            }).paint(src, out, hints);
        };
    }

    /** moving: bubbles — rings rise through the body's interior drifting side to side, wrapping across the seam on tiles. */
    public static Painter bubbles(Pal body, int ring, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                float t = c.t(s);
                int fy = c.fy(y);
                float ny = fy / (float) Math.max(1, c.fh - 1);
                int base = body.at(t * 0.6f + (1f - ny) * 0.3f); // higher palette end toward the top
                if (c.hints.ui() || c.edge(x, y)) return base;
                int n = c.hints.keepHandle() ? 3 : 5;
                boolean tile = c.hints.tile();
                int copies = tile ? 1 : 0; // tiles also draw wrapped copies so bubbles cross the seam
                for (int i = 0; i < n; i++) {
                    // The radius is 1.1 plus up to 0.7, the full range only once the width is 16
                    // or more.
                    double r = 1.1 + 0.7 * Px.hash(i, 4, seed) * Math.min(1, c.w / 16.0); // radius grows with width up to 16 px
                    double rise = (Px.hash(i, 2, seed) + ph * (1 + i % 2)) % 1.0; // 1-2 risings per loop
                    // Off tiles, a bubble starts r + 1 below the frame and ends r + 1 above it, so
                    // it enters and leaves whole. On tiles it spans fh and the ±1 copies carry it
                    // across the wrap.
                    double cy = tile ? c.fh - rise * c.fh : c.fh + r + 1 - rise * (c.fh + 2 * r + 2);
                    double cx = (0.15 + 0.7 * Px.hash(i, 1, seed)) * (c.w - 1)
                            + Math.sin((ph * 2 + Px.hash(i, 3, seed)) * Math.PI * 2) * 0.9; // side-to-side sway
                    for (int ky = -copies; ky <= copies; ky++)
                        for (int kx = -copies; kx <= copies; kx++) {
                            double ox = cx + kx * c.w, oy = cy + ky * c.fh;
                            double d = Math.hypot(x - ox, fy - oy);
                            // The first bubble whose ring or interior covers the texel decides its
                            // colour.
                            if (Math.abs(d - r) < 0.55) {
                                boolean glint = x < ox && fy < oy; // upper-left glint = a sphere
                                return Px.mix(base, glint ? 0xFFFFFFFF : ring, glint ? 0.85f : 0.7f);
                            }
                            if (d < r - 0.45) return Px.mix(base, ring, 0.12f);
                        }
                }
                return base;
            }).paint(src, out, hints);
        };
    }

    /** moving: confetti — falling shards sway and flip over; ignores the line art. */
    public static Painter confetti(Pal body, int[] colors, int seed) {
        return (Moving) (src, out, hints) -> {
            float ph = phase();
            pixels((c, x, y, s) -> {
                int base = body.at(c.t(s));
                if (c.hints.ui()) return base;
                boolean item = !c.hints.tile(); // items get a second layer of shards
                int layers = item ? 2 : 1;
                int fy = c.fy(y);
                for (int layer = 0; layer < layers; layer++) {
                    int salt = layer * 10;
                    for (int dx = -1; dx <= 2; dx++) { // shards can land up to 2 cells past their column
                        int fx = Math.floorMod(x - dx, c.w);
                        float pick = Px.hash(fx, 5 + salt, seed);
                        if (pick > 0.55f) continue;
                        float off = Px.hash(fx, 6 + salt, seed);
                        int sway = Math.round((float) Math.sin((ph * 2 + off) * Math.PI * 2) * 1.2f);
                        int speed = pick < 0.2f ? 2 : 1; // 1-2 falls per loop
                        int sy = Math.floorMod((int) (off * c.fh) + Math.round(ph * c.fh * speed), c.fh);
                        // ph * 4 adds 4 over the loop, an even number, so the flip parity at phase
                        // 1 matches phase 0.
                        boolean flat = (int) Math.floor(ph * 4 + off * 4) % 2 == 0; // flips edge-on now and then
                        int col0 = fx + sway;
                        // A flat shard covers col0 and col0 + 1. With sway in -1..1, that reaches
                        // from fx - 1 to fx + 2, which is why dx scans -1..2.
                        boolean hitX = flat ? (x == Math.floorMod(col0, c.w) || x == Math.floorMod(col0 + 1, c.w))
                                : x == Math.floorMod(col0, c.w);
                        boolean hitY = flat ? fy == sy
                                : (fy == sy || fy == Math.floorMod(sy + 1, c.fh)); // the shard's tail
                        if (hitX && hitY) {
                            // The modulo keeps the index in range even if the hash reaches 1.
                            // colors must not be empty.
                            int color = colors[(int) (Px.hash(fx, 7 + salt, seed) * colors.length) % colors.length];
                            return Px.mix(base, color, 0.95f);
                        }
                    }
                }
                return base;
            }).paint(src, out, hints);
        };
    }

    // ------------------------------------------------------------------ more moving (time-discrete where hashing appears)

    /** moving: glitchLive — the glitched rows re-roll 8 times per loop. */
    public static Painter glitchLive(Pal p, int seed) {
        // Each of the 8 steps holds a seed for an eighth of the loop.
        return (Moving) (src, out, hints) -> glitch(p, seed + (int) (phase() * 8f) * 31).paint(src, out, hints);
    }

    // ------------------------------------------------------------------ stills

    /** hashed sparkles over the body's interior; {@code density} is the share of lit texels. */
    public static Painter sparkle(Painter base, int color, float density, int seed) {
        return (src, out, hints) -> {
            base.paint(src, out, hints);
            if (hints.ui()) return;
            Ctx c = new Ctx(src, hints);
            for (int y = 0; y < src.h; y++) {
                for (int x = 0; x < src.w; x++) {
                    if (!src.opaque(x, y) || c.edge(x, y)) continue;
                    float h = Px.hash(x, c.fy(y), seed);
                    // The strength is 1.0 at h = 0 and falls toward 0.55 as h nears density.
                    if (h < density) {
                        int o = out.get(x, y);
                        out.set(x, y, Px.withAlpha(Px.mix(o, color, 0.55f + 0.45f * (1f - h / density)), o));
                    }
                }
            }
        };
    }

    /** pulls silhouette edges (and tile seams, a little less) toward {@code color}. */
    public static Painter edge(Painter base, int color, float strength) {
        return (src, out, hints) -> {
            base.paint(src, out, hints);
            Ctx c = new Ctx(src, hints);
            for (int y = 0; y < src.h; y++) {
                for (int x = 0; x < src.w; x++) {
                    if (!src.opaque(x, y)) continue;
                    // Edge wins over seam. Seams take 80% of the strength.
                    float k = c.edge(x, y) ? strength : c.seam(x, y) ? strength * 0.8f : 0f;
                    if (k > 0) {
                        int o = out.get(x, y);
                        out.set(x, y, Px.withAlpha(Px.mix(o, color, k), o));
                    }
                }
            }
        };
    }

    /** snow caps: whitens the top texels of the silhouette and dusts some of the texels below. */
    public static Painter snow(Painter base) {
        return (src, out, hints) -> {
            base.paint(src, out, hints);
            Ctx c = new Ctx(src, hints);
            for (int y = 0; y < src.h; y++) {
                for (int x = 0; x < src.w; x++) {
                    if (!src.opaque(x, y)) continue;
                    int fy = c.fy(y);
                    // Tiles cap only the frame's first row. Items cap every opaque texel under a
                    // gap or on the frame top.
                    boolean top = hints.tile() ? fy == 0 : fy == 0 || !src.opaque(x, y - 1);
                    // The dusting falls on the texel under an item's cap.
                    boolean second = !hints.tile() && fy > 0 && fy < c.fh - 1
                            && (fy == 1 || !src.opaque(x, y - 2)) && Px.hash(x, fy, 77) > 0.5f;
                    if (top || second) {
                        int o = out.get(x, y);
                        out.set(x, y, Px.withAlpha(Px.mix(o, 0xFFF4FAFF, top ? 0.9f : 0.6f), o));
                        // some caps drip one texel further down
                        if (fy + 1 < c.fh && src.opaque(x, y + 1) && Px.hash(x, fy, 31) > 0.55f) {
                            int below = out.get(x, y + 1);
                            out.set(x, y + 1, Px.withAlpha(Px.mix(below, 0xFFDDEFFF, 0.55f), below));
                        }
                    }
                }
            }
        };
    }

    /** runs {@code first}, then paints its result with {@code second}. */
    public static Painter then(Painter first, Painter second) {
        return (src, out, hints) -> {
            // The second paint normalizes against first's output, not the source. Its alpha comes
            // from that intermediate image.
            Img mid = new Img(src.w, src.h);
            first.paint(src, mid, hints);
            second.paint(mid, out, hints);
        };
    }

    /**
     * additive glow: scales {@code base}'s output by the source's brightest channel,
     * so dark source texels go black.
     */
    public static Painter additive(Painter base) {
        return (src, out, hints) -> {
            base.paint(src, out, hints);
            for (int i = 0; i < src.px.length; i++) {
                int s = src.px[i];
                // Any channel of 116 or more gives full strength. A brightest channel of 58 halves
                // base's output.
                float k = Math.min(1f, Math.max(Px.r(s), Math.max(Px.g(s), Px.b(s))) / 255f * 2.2f);
                out.px[i] = Px.scale(out.px[i], k);
            }
        };
    }

    /**
     * black-to-transparent conversion: each texel's STRONGEST channel scales its alpha,
     * and the colour is brightened so that channel reaches full strength.
     */
    public static void blackToAlpha(Img img) {
        for (int i = 0; i < img.px.length; i++) {
            int c = img.px[i];
            int m = Math.max(Px.r(c), Math.max(Px.g(c), Px.b(c)));
            // Example: an opaque texel (128, 64, 0) has m = 128, so its alpha becomes 128 and its
            // colour becomes (255, 127, 0). When m is 0, a is 0, so the division below is never
            // reached.
            int a = m * Px.a(c) / 255;
            if (a == 0) img.px[i] = 0;
            else img.px[i] = Px.argb(a,
                    Px.r(c) * 255 / m, Px.g(c) * 255 / m, Px.b(c) * 255 / m); // colour survives at full brightness
        }
    }

    // ------------------------------------------------------------------ combinators

    /** the identity paint. */
    public static final Painter NONE = (src, out, hints) -> System.arraycopy(src.px, 0, out.px, 0, src.px.length);

    // ------------------------------------------------------------------ rendering

    /** ui guard: source texels of this grey, or thin dark ones, get their luminance capped. */
    private static final int SLOT_GREY = 0xFF8B8B8B;
    private static final double SLOT_MAX_LUMINANCE = 0.30;

    /** paints src with p, then applies the hint guards (ui legibility, wood survives). */
    public static Img run(Painter p, Img src, Hints hints) {
        return run(p, src, hints, false);
    }

    /**
     * Renders at an explicit phase: the calling thread's phase is set for the paint,
     * which reads it through {@link #phase()}, and the previous one is restored
     * afterwards, so calls nest.
     */
    public static Img run(Painter p, Img src, Hints hints, boolean ownAlpha, float phase) {
        // The slot is this thread's own array, so setting it never touches another thread's
        // render. The finally block puts the old value back even if the paint throws, which is
        // what lets these calls nest.
        float[] slot = PHASE.get();
        float old = slot[0];
        slot[0] = phase;
        try {
            return run(p, src, hints, ownAlpha);
        } finally {
            slot[0] = old;
        }
    }

    /**
     * Render order matters: paint, then the ui luminance cap, then the wood copy, then the alpha
     * restore. With ownAlpha set, all three guards are skipped and the paint's own alpha stands.
     */
    public static Img run(Painter p, Img src, Hints hints, boolean ownAlpha) {
        Img out = new Img(src.w, src.h);
        p.paint(src, out, hints);
        if (ownAlpha) return out; // the paint keeps its own alpha
        if (hints.ui()) {
            // cap the luminance where the source was slot grey, or dark with partial alpha
            for (int i = 0; i < src.px.length; i++) {
                int c = src.px[i], a = Px.a(c);
                // The cap applies to exact slot grey and to dark texels with alpha between 128 and
                // 239.
                if (c == SLOT_GREY || (a >= 128 && a < 240 && Px.lum(c) < 0.2f))
                    out.px[i] = Px.capLuminance(out.px[i], SLOT_MAX_LUMINANCE);
            }
        }
        if (hints.keepHandle()) {
            for (int i = 0; i < src.px.length; i++)
                if (Px.woody(src.px[i])) out.px[i] = src.px[i]; // wood texels keep their source colour
        }
        // Runs last so that every texel, including copied wood texels, leaves with the source's
        // alpha.
        for (int i = 0; i < src.px.length; i++) out.px[i] = Px.withAlpha(out.px[i], src.px[i]);
        return out;
    }

    /** palette derivation: 5 luminance quantiles from a painting's visible texels. */
    public static Pal paletteOf(Img img) {
        List<Integer> colors = new ArrayList<>();
        for (int c : img.px)
            if (Px.a(c) >= 128) colors.add(c | 0xFF000000);
        // An image with no visible texel gets a plain black-to-white ramp.
        if (colors.isEmpty()) return Pal.of("#000000", "#ffffff");
        // The sort is by luminance. Quantiles at 0, n/4, n/2, 3n/4 and n - 1 for n = 10 pick
        // indices 0, 2, 5, 7 and 9. For n = 1, all five are the single colour.
        colors.sort((p, q) -> Float.compare(Px.lum(p), Px.lum(q)));
        int n = colors.size();
        return Pal.ofColors(colors.get(0), colors.get(n / 4), colors.get(n / 2),
                colors.get(Math.min(n - 1, n * 3 / 4)), colors.get(n - 1));
    }

    /**
     * Paints a fixed picture: copied as-is when it matches the source's size, repeated
     * per frame when it matches one frame; otherwise its palette is mapped onto the
     * source's luminance.
     */
    public static Painter picture(Img pic) {
        return (src, out, hints) -> {
            if (pic.w == src.w && pic.h == src.h)
                System.arraycopy(pic.px, 0, out.px, 0, pic.px.length);
            else if (pic.w == src.w && hints.frameH() > 0 && pic.h == hints.frameH())
                for (int y = 0; y < src.h; y++)
                    System.arraycopy(pic.px, (y % pic.h) * pic.w, out.px, y * src.w, src.w);
            else
                map(paletteOf(pic)).paint(src, out, hints); // fallback stays faithful: hue in, hue out
        };
    }
}
