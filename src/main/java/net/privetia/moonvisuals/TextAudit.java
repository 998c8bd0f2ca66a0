package net.privetia.moonvisuals;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.privetia.moonvisuals.engine.MoonLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

/**
 * A layout check for text, run over one recorded frame.
 *
 * <p>Once armed, the next frame records every drawn text, every reported
 * widget box and every solid fill. The recorded frame can then be
 * analysed for hidden, cut, off-screen, overflowing and overlapping
 * text, and the findings are written to the log.
 */
public final class TextAudit {

    private TextAudit() { }

    /** One drawn text with its screen-space box. */
    record Text(String s,
                float x0, float y0, float x1, float y1,
                ScreenRectangle clip, boolean tooltip, int stratum, boolean scrolled,
                int color, boolean shadow) { }

    /**
     * A widget - a button, a tab, a card. Text whose left edge lies in it
     * should not spill out of it.
     */
    record Box(int x0, int y0, int x1, int y1, String kind, int stratum) { }
    /**
     * Read once when the class loads; setting the property later has no effect.
     */
    public static final boolean ENABLED = System.getProperty("moonvisuals.debugshot") != null;

    /**
     * Only armed and captured are volatile. All other state is plain and must be used from the
     * thread that draws the frame.
     */
    private static volatile boolean armed;
    private static boolean recording;
    private static int tooltipDepth;
    private static int scrollDepth;
    private static int stratum;

    /** Texts and boxes that a fill drew over in this frame. */
    private static final Set<Object> covered =
        Collections.newSetFromMap(new IdentityHashMap<>());

    private static final List<Text> texts = new ArrayList<>();
    private static final List<Box> boxes = new ArrayList<>();
    private static final List<String> explicit = new ArrayList<>();

    /**
     * Copies are taken at frameEnd, so analyze sees one finished frame while the live lists are
     * being refilled.
     */
    private static List<Text> lastTexts = List.of();
    private static List<Box> lastBoxes = List.of();
    private static List<String> lastExplicit = List.of();
    private static volatile boolean captured;
    private static Field scissorField;
    private static Method peek;

    /** Records the next frame. */
    public static void arm() {
        // Cleared before arming, so a caller polling captured() never takes the previous frame for
        // the new one.
        captured = false;
        armed = true;
    }

    public static boolean captured() {
        return captured;
    }

    public static void frameStart() {
        if (!armed) {
            return;
        }
        // Disarmed at once, so one arm() records exactly one frame.
        armed = false;
        recording = true;
        tooltipDepth = 0;
        scrollDepth = 0;
        stratum = 0;
        texts.clear();
        boxes.clear();
        explicit.clear();
        covered.clear();
    }

    public static void frameEnd() {
        if (!recording) {
            return;
        }
        recording = false;
        // Texts and widgets under a fill are not visible and take no part
        // in the geometry checks.
        texts.removeIf(covered::contains);
        boxes.removeIf(covered::contains);
        lastTexts = new ArrayList<>(texts);
        lastBoxes = new ArrayList<>(boxes);
        lastExplicit = new ArrayList<>(explicit);
        captured = true;
    }

    /** Marks entering and leaving tooltip drawing. */
    public static void tooltip(boolean enter) {
        if (recording) {
            // These are nesting counters. An unmatched enter stays counted until the next
            // frameStart resets it.
            tooltipDepth += enter ? 1 : -1;
        }
    }

    public static void scrolling(boolean enter) {
        if (recording) {
            scrollDepth += enter ? 1 : -1;
        }
    }

    public static void text(Font font, FormattedCharSequence seq, Matrix3x2fc pose,
                            int x, int y, int color, boolean shadow, ScreenRectangle scissor) {
        // Fully transparent text is not drawn and is not recorded.
        if (!recording || ARGB.alpha(color) == 0 || font == null || seq == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The first styled colour of a non-whitespace character replaces the
        // RGB of the given colour; its alpha is kept.
        int[] own = {0};
        // own[0] stays 0 until a styled colour is found. The forced 0xFF alpha keeps a black style
        // colour non-zero, so it still counts as found.
        seq.accept((i, style, cp) -> {
            sb.appendCodePoint(cp);
            if (own[0] == 0 && !Character.isWhitespace(cp) && style.getColor() != null) {
                own[0] = 0xFF000000 | style.getColor().getValue();
            }
            return true;
        });
        // For example, colour 0x80FFFFFF with style colour 0x55FF55 gives 0x8055FF55.
        int drawn = own[0] == 0 ? color : (color & 0xFF000000) | (own[0] & 0xFFFFFF);
        String s = sb.toString();
        if (s.isBlank()) {
            return; // blank text is not recorded
        }
        int w = font.width(seq);
        // Screen-space box through the current pose.
        Vector2f a = pose.transformPosition(x, y, new Vector2f());
        // The box ends on the last pixel, inclusive. Width 20 at x=10 spans 10..29, rows y..y+8.
        // Zero width still gives a 1 px box.
        Vector2f b = pose.transformPosition(x + Math.max(1, w - 1), y + 8, new Vector2f());
        // Min and max keep x0<=x1 and y0<=y1 even when the pose mirrors the box.
        texts.add(new Text(s, Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y),
            scissor, tooltipDepth > 0, stratum, scrollDepth > 0, drawn, shadow));
    }

    /** A new layer: everything drawn later is further forward. */
    public static void nextStratum() {
        if (recording) {
            stratum++;
        }
    }

    /**
     * A solid fill. Text of the same or a later stratum that it overlaps is
     * hidden and reported; text and widgets of earlier strata whose centre
     * it covers are dropped silently.
     */
    public static void fill(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        // Fills with alpha below 208 are too translucent to hide anything. Fills inside a tooltip
        // are ignored.
        if (!recording || ARGB.alpha(color) < 208 || tooltipDepth > 0) {
            return;
        }
        // The rect in absolute space, clipped to the current scissor.
        Matrix3x2f m = g.pose();
        Vector2f a = m.transformPosition(Math.min(x0, x1), Math.min(y0, y1), new Vector2f());
        Vector2f b = m.transformPosition(Math.max(x0, x1), Math.max(y0, y1), new Vector2f());
        float fx0 = Math.min(a.x, b.x);
        float fy0 = Math.min(a.y, b.y);
        float fx1 = Math.max(a.x, b.x);
        float fy1 = Math.max(a.y, b.y);
        ScreenRectangle c = clip(g);
        if (c != null) {
            fx0 = Math.max(fx0, c.left());
            fy0 = Math.max(fy0, c.top());
            fx1 = Math.min(fx1, c.right());
            fy1 = Math.min(fy1, c.bottom());
        }
        // A 4x15 rect (area 60) is skipped, while an 8x8 one (area 64) counts.
        if (fx1 - fx0 < 4 || fy1 - fy0 < 4 || (fx1 - fx0) * (fy1 - fy0) < 64) {
            return; // too small to be a surface
        }
        for (Text t : texts) {
            // covered is an identity set: records compare by value, so two equal lines at the same
            // spot are tracked apart. Tooltip text is never hidden by a fill.
            if (t.tooltip() || covered.contains(t)) {
                continue;
            }
            // Only the part of the text its own scissor lets through can be hidden (edges as in analyze).
            float tx0 = t.x0();
            float ty0 = t.y0();
            float tx1 = t.x1();
            float ty1 = t.y1();
            ScreenRectangle tc = t.clip();
            if (tc != null) {
                tx0 = Math.max(tx0, tc.left());
                ty0 = Math.max(ty0, tc.top());
                tx1 = Math.min(tx1, tc.right() - 1);
                ty1 = Math.min(ty1, tc.bottom() - 1);
            }
            float ox = Math.min(tx1, fx1) - Math.max(tx0, fx0);
            float oy = Math.min(ty1, fy1) - Math.max(ty0, fy0);
            // Touching by 1.5 px or less either way is not an overlap.
            if (ox <= 1.5f || oy <= 1.5f) {
                continue;
            }
            // The text was drawn before this fill in the same layer or a later one, so the fill
            // really paints over it. This is reported.
            if (t.stratum() >= stratum) {
                covered.add(t);
                explicit.add(String.format(Locale.ROOT,
                    "HIDDEN '%s' %s under a fill drawn later [%.0f,%.0f,%.0f,%.0f]",
                    t.s(), box(t), fx0, fy0, fx1, fy1));
                continue;
            }
            // Text of an earlier stratum only counts as covered when its
            // centre lies under the fill.
            float cx = (t.x0() + t.x1()) / 2f;
            float cy = (t.y0() + t.y1()) / 2f;
            if (cx >= fx0 && cx < fx1 && cy >= fy0 && cy < fy1) {
                covered.add(t);
            }
        }
        // Widgets of earlier strata are covered the same way.
        for (Box bx : boxes) {
            float cx = (bx.x0() + bx.x1()) / 2f;
            float cy = (bx.y0() + bx.y1()) / 2f;
            // Only earlier strata are dropped; widgets of the current layer stay.
            if (bx.stratum() < stratum && cx >= fx0 && cx < fx1 && cy >= fy0 && cy < fy1) {
                covered.add(bx);
            }
        }
    }

    /**
     * A widget box - a button, an arrow, a card face - clipped to the
     * current scissor.
     */
    public static void widget(GuiGraphicsExtractor g, int x, int y, int w, int h, String kind) {
        if (!recording || w <= 0 || h <= 0) {
            return;
        }
        Matrix3x2f m = g.pose();
        Vector2f a = m.transformPosition(x, y, new Vector2f());
        Vector2f b = m.transformPosition(x + w, y + h, new Vector2f());
        float x0 = Math.min(a.x, b.x);
        float y0 = Math.min(a.y, b.y);
        float x1 = Math.max(a.x, b.x);
        float y1 = Math.max(a.y, b.y);
        ScreenRectangle c = clip(g);
        if (c != null) {
            x0 = Math.max(x0, c.left());
            y0 = Math.max(y0, c.top());
            x1 = Math.min(x1, c.right());
            y1 = Math.min(y1, c.bottom());
        }
        // A widget clipped away entirely is not recorded.
        if (x1 - x0 < 1 || y1 - y0 < 1) {
            return;
        }
        boxes.add(new Box(Math.round(x0), Math.round(y0), Math.round(x1), Math.round(y1), kind, stratum));
    }

    /**
     * One fit decision of the layouting code: reports text wider than
     * the room it was given.
     */
    public static void fit(String where, String text, int textW, int room) {
        if (!recording || textW <= room) {
            return;
        }
        explicit.add(String.format(Locale.ROOT, "OVERFLOW %s '%s' needs %d px, has %d",
            where, text, textW, room));
    }

    /** The current scissor rectangle, read by reflection; null if unavailable. */
    private static ScreenRectangle clip(GuiGraphicsExtractor g) {
        try {
            if (scissorField == null) {
                // Both lookups run once and are cached. Any reflective or runtime failure yields
                // null, which callers treat as no clipping.
                scissorField = GuiGraphicsExtractor.class.getDeclaredField("scissorStack");
                scissorField.setAccessible(true);
                Object stack = scissorField.get(g);
                peek = stack.getClass().getDeclaredMethod("peek");
                peek.setAccessible(true);
            }
            // The top of the stack is the innermost scissor in effect.
            return (ScreenRectangle) peek.invoke(scissorField.get(g));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The detected errors of the last recorded frame, without logging. */
    public static List<String> analyze() {
        Minecraft mc = Minecraft.getInstance();
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        List<String> out = new ArrayList<>(lastExplicit);
        // Non-tooltip texts that remain visible, for the overlap check.
        List<float[]> visible = new ArrayList<>();
        List<Text> vis = new ArrayList<>();
        for (Text t : lastTexts) {
            float x0 = t.x0();
            float y0 = t.y0();
            float x1 = t.x1();
            float y1 = t.y1();
            // Reduce the box to the part inside the clip.
            if (t.clip() != null) {
                ScreenRectangle c = t.clip();
                float cx0 = Math.max(x0, c.left());
                float cy0 = Math.max(y0, c.top());
                // Clip right and bottom edges are exclusive, while text boxes are inclusive, hence
                // the -1.
                float cx1 = Math.min(x1, c.right() - 1);
                float cy1 = Math.min(y1, c.bottom() - 1);
                if (cx1 < cx0 || cy1 < cy0) {
                    continue; // entirely outside the clip
                }
                // CUT is reported only when the text sticks out sideways by more than 1 px and is
                // fully inside vertically. Tooltips and scrolled text are never reported as cut.
                if (!t.tooltip() && !t.scrolled()
                    && (x0 < c.left() - 1 || x1 > c.right())
                    && cy0 <= y0 && cy1 >= y1) {
                    out.add(String.format(Locale.ROOT, "CUT '%s' %s by clip [%d,%d,%d,%d]",
                        t.s(), box(t), c.left(), c.top(), c.right(), c.bottom()));
                }
                // From here on, every check uses the clipped box.
                x0 = cx0;
                y0 = cy0;
                x1 = cx1;
                y1 = cy1;
            }
            // A 1 px margin on each side is tolerated.
            if (x0 < -1 || y0 < -1 || x1 > sw + 1 || y1 > sh + 1) {
                out.add(String.format(Locale.ROOT, "OFFSCREEN '%s' %s screen %dx%d",
                    t.s(), box(t), sw, sh));
            }
            // Tooltips are checked for screen bounds only: no owner or overlap check.
            if (t.tooltip()) {
                continue;
            }
            visible.add(new float[]{x0, y0, x1, y1});
            vis.add(t);
            // The widget this line belongs to: the smallest one that
            // contains a point just inside its left edge. The line must
            // not stick out of it to the right or bottom.
            Box owner = null;
            // The probe is 1 px right of the left edge at mid-height, so a line ending past its
            // widget still finds it.
            float sx = x0 + 1;
            float sy = (y0 + y1) / 2f;
            for (Box bx : lastBoxes) {
                // When several boxes contain the probe, the smallest area wins. On a tie, the
                // first one recorded is kept.
                if (sx >= bx.x0() && sx < bx.x1() && sy >= bx.y0() && sy < bx.y1()
                    && (owner == null
                    || (bx.x1() - bx.x0()) * (bx.y1() - bx.y0())
                    < (owner.x1() - owner.x0()) * (owner.y1() - owner.y0()))) {
                    owner = bx;
                }
            }
            // 1 px of spill to the right or bottom is allowed.
            if (owner != null && (x1 > owner.x1() + 1 || y1 > owner.y1() + 1)) {
                out.add(String.format(Locale.ROOT,
                    "OVERFLOW '%s' %s out of %s [%d,%d,%d,%d]",
                    t.s(), box(t), owner.kind(), owner.x0(), owner.y0(), owner.x1(), owner.y1()));
            }
        }
        // Overlap = the visible boxes meet by more than 1.5 px each way
        // and at least 6 px² in area.
        for (int i = 0; i < visible.size(); i++) {
            float[] a = visible.get(i);
            for (int j = i + 1; j < visible.size(); j++) {
                float[] b = visible.get(j);
                float ox = Math.min(a[2], b[2]) - Math.max(a[0], b[0]);
                float oy = Math.min(a[3], b[3]) - Math.max(a[1], b[1]);
                // For example, 2 x 2.5 = 5 px² is below 6 and not reported.
                if (ox <= 1.5f || oy <= 1.5f || ox * oy < 6f) {
                    continue;
                }
                Text ta = vis.get(i);
                Text tb = vis.get(j);
                // Only lines in the same layer are compared.
                if (ta.stratum() != tb.stratum()) {
                    continue;
                }
                // The same text drawn again at nearly the same position (a
                // shadow or outline) is not an overlap.
                float near = Math.max(6f, 0.3f * (ta.y1() - ta.y0()));
                if (ta.s().equals(tb.s())
                    && Math.abs(ta.x0() - tb.x0()) <= near
                    && Math.abs(ta.y0() - tb.y0()) <= near) {
                    continue;
                }
                out.add(String.format(Locale.ROOT, "OVERLAP '%s' %s with '%s' %s",
                    ta.s(), box(ta), tb.s(), box(tb)));
            }
        }
        return out;
    }

    private static String box(Text t) {
        return String.format(Locale.ROOT, "[%.0f,%.0f,%.0f,%.0f]", t.x0(), t.y0(), t.x1(), t.y1());
    }

    /**
     * Checks the last recorded frame of a shot and writes what is
     * wrong in it into the log.
     *
     * @return the number of errors found
     */
    public static int report(String shot) {
        List<String> issues = analyze();
        // At most 60 issues are logged one by one.
        int n = 0;
        for (String s : issues) {
            // With 75 issues, 60 are logged followed by "... 15 more". The return value is still
            // 75.
            if (n++ >= 60) {
                MoonLog.warn("TEXTAUDIT {} ... {} more", shot, issues.size() - 60);
                break;
            }
            MoonLog.warn("TEXTAUDIT {} {}", shot, s);
        }
        MoonLog.info("TEXTAUDIT {} done: {} texts, {} issues", shot, lastTexts.size(), issues.size());
        // The texts file is written even when no issues were found.
        writeTexts(shot);
        return issues.size();
    }

    /**
     * Writes the recorded texts with flags, colour and clipped box as a
     * tab-separated file next to the screenshots.
     */
    private static void writeTexts(String shot) {
        Minecraft mc = Minecraft.getInstance();
        double scale = mc.getWindow().getGuiScale();
        StringBuilder sb = new StringBuilder();
        // The header gives the GUI scale, so the GUI-space boxes can be mapped onto screenshot
        // pixels.
        sb.append("#scale\t").append(scale).append('\n');
        for (Text t : lastTexts) {
            float x0 = t.x0();
            float y0 = t.y0();
            float x1 = t.x1();
            float y1 = t.y1();
            if (t.clip() != null) {
                // Only the part inside the scissor is visible.
                ScreenRectangle c = t.clip();
                x0 = Math.max(x0, c.left());
                y0 = Math.max(y0, c.top());
                // This is the same exclusive-edge adjustment as in analyze.
                x1 = Math.min(x1, c.right() - 1);
                y1 = Math.min(y1, c.bottom() - 1);
            }
            if (x1 < x0 || y1 < y0) {
                continue; // entirely outside the clip
            }
            sb.append(t.tooltip() ? 'T' : '-')
                .append('\t').append(t.shadow() ? 'S' : '-')
                .append('\t')
                .append(String.format(Locale.ROOT, "%08X\t%.1f\t%.1f\t%.1f\t%.1f\t", t.color(), x0, y0, x1, y1))
                .append(t.s().replace('\t', ' ').replace('\n', ' '))
                .append('\n');
        }
        try {
            Path dir = mc.gameDirectory.toPath().resolve("screenshots");
            Files.createDirectories(dir);
            // An earlier file of the same shot name is overwritten.
            Files.writeString(dir.resolve(shot + ".texts.tsv"), sb);
        } catch (IOException e) {
            // A write failure is logged only; the report still returns its count.
            MoonLog.warn("TEXTAUDIT could not save the texts of {}: {}", shot, e.toString());
        }
    }
}
