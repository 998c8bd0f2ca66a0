package net.privetia.msclient.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;

/** Palette, fonts and drawing helpers. */
public final class Theme {
    private Theme() {}

    /**
     * Colors here are plain RGB. Alpha is added by argb at draw time.
     */
    public static final int BLUE = 0x2F7BFF;
    public static final int BLUE_HOT = 0x5AA2FF;
    public static final int CYAN = 0x2BD9FF;
    public static final int ICE = 0xE4F0FF;
    public static final int WHITE = 0xFFFFFF;
    public static final int DIM = 0x7F9BBF;
    public static final int NAVY = 0x050A18;
    public static final int NAVY2 = 0x0A1430;
    public static final int VIOLET = 0x6B7BFF;

    public static final FontDescription UI = new FontDescription.Resource(Identifier.fromNamespaceAndPath("msclient", "ui"));
    public static final FontDescription UI_NARROW = new FontDescription.Resource(Identifier.fromNamespaceAndPath("msclient", "ui_narrow"));
    public static final FontDescription UI_TIGHT = new FontDescription.Resource(Identifier.fromNamespaceAndPath("msclient", "ui_tight"));
    public static final FontDescription UI_PLAY = new FontDescription.Resource(Identifier.fromNamespaceAndPath("msclient", "play"));
    public static final FontDescription UI_NARROW_PLAY = new FontDescription.Resource(Identifier.fromNamespaceAndPath("msclient", "play_narrow"));
    public static final FontDescription UI_TIGHT_PLAY = new FontDescription.Resource(Identifier.fromNamespaceAndPath("msclient", "play_tight"));

    public static final FontDescription TITLE = new FontDescription.Resource(Identifier.fromNamespaceAndPath("msclient", "title"));
    public static final FontDescription MONO = new FontDescription.Resource(Identifier.fromNamespaceAndPath("msclient", "mono"));

    public static final FontDescription HEADING = new FontDescription.Resource(Identifier.fromNamespaceAndPath("msclient", "heading"));
    public static final int SNOW = 0xF4FAFF;
    public static final int SNOW_SHADE = 0xA9CFEF;
    public static final int ACCENT = 0x3FA9FF;
    public static final int ACCENT_DEEP = 0x0B2A55;
    public static final int BTN = 0x22406E;         // button fill
    public static final int BTN_LIGHT = 0x5C86C4;   // top bevel
    public static final int BTN_DARK = 0x102340;    // bottom bevel
    public static final int BTN_HOT = 0x2E7BDB;
    public static final int BTN_HOT_LIGHT = 0x8CC8FF;
    public static final int BTN_HOT_DARK = 0x0B3570;

    /** Left-to-right gradient, drawn as a vertical gradient rotated by -90°. */
    public static void hGradient(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int left, int right) {
        if (x1 <= x0 || y1 <= y0) return;
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        // After the translate and the -90° turn, local y maps to screen x and local -x to screen
        // y. The rect is passed with width and height swapped, so fillGradient's top-to-bottom
        // runs left-to-right.
        pose.translate(x0, y0);
        pose.rotate(-1.5707964f);
        g.fillGradient(-(y1 - y0), 0, 0, x1 - x0, left, right);
        pose.popMatrix();
    }

    /** Rect with the bottom-right corner cut diagonally by `cut` px. */
    public static void cutRect(GuiGraphicsExtractor g, int x, int y, int w, int h, int cut, int color) {
        if (w <= 0 || h <= 0) return;
        // cut is clamped to the smaller side.
        cut = Math.min(cut, Math.min(w, h));
        if (cut <= 0) { g.fill(x, y, x + w, y + h, color); return; }
        g.fill(x, y, x + w, y + h - cut, color);
        // Row i of the cut band is w - i - 1 wide: w = 10 with cut = 3 gives 9, 8 and 7.
        for (int i = 0; i < cut; i++) {
            int row = y + h - cut + i;
            g.fill(x, row, x + w - i - 1, row + 1, color); // exact 1px steps
        }
    }

    /** cutRect with a horizontal gradient; each scanline takes the
        gradient color at its own x, so the cutout keeps the slant. */
    public static void cutGradient(GuiGraphicsExtractor g, int x, int y, int w, int h, int cut, int left, int right) {
        if (w <= 0 || h <= 0) return;
        cut = Math.min(cut, Math.min(w, h));
        hGradient(g, x, y, x + w, y + h - cut, left, right);
        for (int i = 0; i < cut; i++) {
            int row = y + h - cut + i;
            int rw = w - i - 1;
            // The row ends early, so its right color is taken at rw / w along the full gradient:
            // rw = 9 of 10 gives f = 0.9. A row with rw = 0 draws nothing.
            float f = (float) rw / w;
            hGradient(g, x, row, x + rw, row + 1, left, mix(left, right, f));
        }
    }

    /** 1px outline of a cutRect shape. */
    public static void cutOutline(GuiGraphicsExtractor g, int x, int y, int w, int h, int cut, int color) {
        if (w <= 0 || h <= 0) return;
        cut = Math.min(cut, Math.min(w, h));
        g.fill(x, y, x + w, y + 1, color);                       // top
        g.fill(x, y + 1, x + 1, y + h, color);                   // left
        g.fill(x + 1, y + h - 1, x + w - cut, y + h, color);     // bottom edge
        g.fill(x + w - 1, y + 1, x + w, y + h - cut, color);     // right edge
        // The diagonal places one pixel per row, at the last pixel cutRect fills on that row.
        for (int i = 0; i < cut; i++) {
            int row = y + h - cut + i;
            g.fill(x + w - i - 1, row, x + w - i, row + 1, color);
        }
    }

    /** Linear mix of two ARGB colors. */
    public static int mix(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Alpha is read unsigned and mixed separately from RGB. The result truncates toward zero.
        int aa = a >>> 24, ba = b >>> 24;
        int al = (int) (aa + (ba - aa) * t);
        return (al << 24) | lerpRgb(a, b, t);
    }

    /** Panel; drawn as a card. */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h, float alpha) {
        card(g, x, y, w, h, alpha);
    }

    /** Beveled block: dark outline, fill, light top/left edge, dark bottom/right edge. */
    public static void bevel(GuiGraphicsExtractor g, int x, int y, int w, int h,
                             int fill, int light, int dark, float alpha) {
        // Below 5px there is no room for the layered edges, so a flat fill is used.
        if (w < 5 || h < 5) { g.fill(x, y, x + w, y + h, argb(alpha, fill)); return; }
        // Dark outer edge.
        g.fill(x, y, x + w, y + h, argb(alpha, 0x000000));
        // Layers draw back to front, each later fill covering part of the one before. The bottom
        // bevel is 2 rows and the top bevel 1.
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, argb(alpha, fill));
        g.fill(x + 1, y + 1, x + w - 1, y + 2, argb(alpha, light));           // top
        g.fill(x + 1, y + 2, x + 2, y + h - 1, argb(alpha, light));          // left
        g.fill(x + 1, y + h - 3, x + w - 1, y + h - 1, argb(alpha, dark));   // bottom
        g.fill(x + w - 2, y + 2, x + w - 1, y + h - 3, argb(alpha, dark));   // right
    }

    public static void blueBlock(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                 float hover, float alpha) {
        // hover 0..1 blends the idle colors toward the hot ones. lerpRgb clamps out-of-range
        // hover.
        bevel(g, x, y, w, h,
                lerpRgb(BTN, BTN_HOT, hover),
                lerpRgb(BTN_LIGHT, BTN_HOT_LIGHT, hover),
                lerpRgb(BTN_DARK, BTN_HOT_DARK, hover),
                alpha);
    }

    /**
     * Card: a dark shadow around a translucent body with a 2px blue
     * border and a snow cap on top. Nothing is drawn below 6x6.
     */
    public static void card(GuiGraphicsExtractor g, int x, int y, int w, int h, float alpha) {
        if (w < 6 || h < 6) return;
        // Outer shadow that softly separates the card from the backdrop.
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, argb(0.9f * alpha, 0x02050C));
        // Translucent body.
        g.fill(x + 2, y + 2, x + w - 2, y + h - 2, argb(0.88f * alpha, 0x040A18));
        // 2px border, light on top fading to deep at the bottom.
        g.fill(x, y, x + w, y + 2, argb(alpha, ACCENT));
        g.fill(x, y + h - 2, x + w, y + h, argb(alpha, ACCENT_DEEP));
        g.fillGradient(x, y + 2, x + 2, y + h - 2, argb(alpha, ACCENT), argb(alpha, ACCENT_DEEP));
        g.fillGradient(x + w - 2, y + 2, x + w, y + h - 2, argb(alpha, ACCENT), argb(alpha, ACCENT_DEEP));
        // Winter detail: irregular pixel snow cap — hashed run widths and
        // heights so the ridge reads as drifts, not a notched ruler.
        snowCap(g, x, y, w, alpha, w * 13 + h);
    }

    /** Irregular pixel snow hanging off the top edge of a panel. */
    public static void snowCap(GuiGraphicsExtractor g, int x, int y, int w, float alpha, int seed) {
        if (w < 8 || alpha <= 0.02f) return;
        int snow = argb(alpha, SNOW);
        int shade = argb(0.85f * alpha, SNOW_SHADE);
        // The base line is inset 1px on each side.
        g.fill(x + 1, y, x + w - 1, y + 1, snow);
        // The first drift starts 2..5px in. Drifts are 3..10px wide and clipped at w - 2. The next
        // starts 2..9px after the previous end.
        for (int i = 2 + (mixHash(seed, 0) & 3); i < w - 4; ) {
            int hs = mixHash(seed, i);
            int len = 3 + (hs & 7);            // drift width 3..10px
            int end = Math.min(i + len, w - 2);
            g.fill(x + i, y - 1, x + end, y, snow); // core: rises a pixel
            if (end - i > 5)                         // wide drifts get a double core
                g.fill(x + i + 1, y - 2, x + end - 1, y - 1, snow);
            // a few drifts carry a faint crease line on their belly
            if (((hs >>> 6) & 3) == 0 && end - i > 2) {
                int d = x + i + (end - i) / 2;
                // The crease hangs below the top edge and is 2 or 3px tall.
                g.fill(d, y + 1, d + 1, y + 3 + ((hs >>> 8) & 1), shade);
            }
            i = end + 2 + ((hs >>> 3) & 7);         // minimum 2px gap between drifts
        }
    }

    /** Cheap deterministic integer hash for stable per-instance variation. */
    public static int mixHash(int a, int b) {
        // Int multiplication wraps, so the result depends only on (a, b): the same inputs give the
        // same value every frame and run. Argument order matters. Results can be negative, so
        // callers mask the bits they need.
        int h = a * 0x9E3779B1 + b * 0x85EBCA77;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        h *= 0x297A2D39;
        h ^= h >>> 15;
        return h;
    }

    /** Rotating spinner of 24 ticks, brightest at the head. */
    public static void ring(GuiGraphicsExtractor g, int cx, int cy, float radius, float alpha, float t) {
        int ticks = 24;
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(cx, cy);
        // Spins at 2.6 rad per second.
        pose.rotate(t * 2.6f);
        for (int i = 0; i < ticks; i++) {
            float phase = (float) i / ticks;                       // 0 tail .. ~1 head
            // Worked example: i = 12 gives phase 0.5 and 0.06 + 0.94 * 0.25 ≈ 0.3 of alpha.
            float a = alpha * (0.06f + 0.94f * phase * phase);     // strong head, faint tail
            pose.pushMatrix();
            // Ticks are 15° apart.
            pose.rotate((float) (i * Math.PI * 2 / ticks));
            int r = (int) radius;
            // Each tick is 2px wide and 5px long, just outside radius. It is drawn at negative y
            // so the rotation carries it around. phase > 0.85 makes the last three ticks cyan.
            g.fill(-1, -r - 5, 1, -r, argb(a, phase > 0.85f ? CYAN : BLUE_HOT));
            pose.popMatrix();
        }
        pose.popMatrix();
    }

    /** ARGB from a base color and a 0..1 alpha. */
    public static int argb(float alpha, int rgb) {
        // Alpha is clamped to 0..1 and rounded: 0.5 gives 128. Any alpha already in rgb is
        // dropped.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    public static int lerpRgb(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Each channel is interpolated and truncated. The result carries alpha 0.
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bl = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return (r << 16) | (g << 8) | bl;
    }

    /** Seconds for animation, wrapping every hour. */
    public static float time() {
        // Wrapping keeps the float small enough for sub-millisecond steps. Animations jump once an
        // hour.
        return Util.getNanos() % 3_600_000_000_000L / 1_000_000_000f;
    }

    /** UI-font label. */
    public static MutableComponent ui(String s) {
        return Component.literal(s)
                .withStyle(Style.EMPTY.withFont(UI));
    }

    public static MutableComponent title(String s) {
        return Component.literal(s)
                .withStyle(Style.EMPTY.withFont(TITLE));
    }

    public static MutableComponent heading(String s) {
        return Component.literal(s)
                .withStyle(Style.EMPTY.withFont(HEADING));
    }

    public static MutableComponent mono(String s) {
        return Component.literal(s)
                .withStyle(Style.EMPTY.withFont(MONO));
    }
}
