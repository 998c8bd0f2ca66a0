/*
 * Builds the fixed style lists offered for four modes: crosshair shapes, enchantment glint
 * recolours, hit colours and block-selection outlines. Crosshairs are drawn by testing every cell
 * of a 15x15 grid against a predicate and wrapping the image as a picture painter. Glints pair a
 * swatch colour with a palette-based painter. Hits and outlines are special entries whose payload
 * is a Hit or Outline record read by the mode. Each list starts with a "vanilla" entry, which
 * Style treats as the unmodified default, and each call builds a new list.
 */
package net.privetia.moonvisuals.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * Built-in style lists for crosshair shapes, enchantment glints, hit colours and block-selection outlines.
 */
public final class Specials {
    /**
     * Holds only static list builders, so it is never instantiated.
     */
    private Specials() {}

    /**
     * Draws one crosshair image by calling the predicate with offsets from the centre cell, so
     * both arguments run from -7 to 7. For example, pixel (0, 0) is tested as (-7, -7) and pixel
     * (7, 7) as (0, 0). A cell that passes becomes opaque white and every other cell becomes fully
     * transparent.
     */
    private static Paint.Painter shape(BiPredicate<Integer, Integer> on) {
        Img pic = new Img(15, 15);
        for (int y = 0; y < 15; y++)
            for (int x = 0; x < 15; x++)
                pic.set(x, y, on.test(x - 7, y - 7) ? 0xFFFFFFFF : 0x00000000);
        return Paint.picture(pic);
    }

    /**
     * True when the cell's distance from the centre lies within 0.55 of r, which gives a band
     * about one pixel wide. With r = 5, cell (3, 4) is at distance 5 and is drawn, while (4, 4) is
     * at about 5.66 and is skipped because 0.66 exceeds 0.55.
     */
    private static boolean ring(int dx, int dy, float r) {
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        return Math.abs(d - r) < 0.55F;
    }

    // --- crosshairs: white shapes on a 15x15 grid centred on (7, 7) -----------------------------------------

    public static List<Style> crosshairs() {
        List<Style> out = new ArrayList<>();
        // Paint.NONE makes Style.keepsTextures true, so the vanilla crosshair texture is left in
        // place.
        out.add(Style.texture("vanilla", "Vanilla", 0xFFFFFFFF, Paint.NONE, "default plus"));
        // Each row is {id, display name, predicate}. The cast on every lambda is required because
        // an Object[] slot gives a lambda no target type. As an example, "dot" uses x*x + y*y <=
        // 2, which covers the full 3x3 block because the diagonal cells score 1 + 1 = 2. "heart"
        // scales the classic curve (x²+y²-1)³ - x²y³ <= 0 by 4, negates y, shifts it by 0.25, and
        // then clips the result to |x| <= 5.
        Object[][] shapes = {
                {"dot", "Dot", (BiPredicate<Integer, Integer>) (x, y) -> (x * x + y * y) <= 2},
                {"tiny_dot", "Tiny Dot", (BiPredicate<Integer, Integer>) (x, y) -> x == 0 && y == 0},
                {"small_plus", "Small Plus", (BiPredicate<Integer, Integer>) (x, y) -> (x == 0 && Math.abs(y) <= 3) || (y == 0 && Math.abs(x) <= 3)},
                {"big_plus", "Big Plus", (BiPredicate<Integer, Integer>) (x, y) -> x == 0 || y == 0},
                {"gap_plus", "Gap Plus", (BiPredicate<Integer, Integer>) (x, y) -> (x == 0 && Math.abs(y) >= 3) || (y == 0 && Math.abs(x) >= 3) || (x == 0 && y == 0)},
                {"open_plus", "Open Plus", (BiPredicate<Integer, Integer>) (x, y) -> (x == 0 && Math.abs(y) >= 2 && Math.abs(y) <= 5) || (y == 0 && Math.abs(x) >= 2 && Math.abs(x) <= 5)},
                {"thick_plus", "Thick Plus", (BiPredicate<Integer, Integer>) (x, y) -> (Math.abs(x) <= 1 && Math.abs(y) <= 4) || (Math.abs(y) <= 1 && Math.abs(x) <= 4)},
                {"cross", "Cross", (BiPredicate<Integer, Integer>) (x, y) -> Math.abs(x) == Math.abs(y) && Math.abs(x) <= 4},
                {"gap_cross", "Gap Cross", (BiPredicate<Integer, Integer>) (x, y) -> Math.abs(x) == Math.abs(y) && Math.abs(x) >= 2 && Math.abs(x) <= 5},
                {"circle", "Circle", (BiPredicate<Integer, Integer>) (x, y) -> ring(x, y, 5)},
                {"circle_dot", "Circle Dot", (BiPredicate<Integer, Integer>) (x, y) -> ring(x, y, 5) || (x == 0 && y == 0)},
                {"small_circle", "Small Circle", (BiPredicate<Integer, Integer>) (x, y) -> ring(x, y, 2.5F)},
                {"square", "Square", (BiPredicate<Integer, Integer>) (x, y) -> (Math.abs(x) == 4 && Math.abs(y) <= 4) || (Math.abs(y) == 4 && Math.abs(x) <= 4)},
                {"square_dot", "Square Dot", (BiPredicate<Integer, Integer>) (x, y) -> (Math.abs(x) == 4 && Math.abs(y) <= 4) || (Math.abs(y) == 4 && Math.abs(x) <= 4) || (x == 0 && y == 0)},
                {"corners", "Corners", (BiPredicate<Integer, Integer>) (x, y) -> (Math.abs(x) == 5 && Math.abs(y) >= 3 && Math.abs(y) <= 5) || (Math.abs(y) == 5 && Math.abs(x) >= 3 && Math.abs(x) <= 5)},
                {"brackets", "Brackets", (BiPredicate<Integer, Integer>) (x, y) -> (Math.abs(x) == 5 && Math.abs(y) <= 3) || (Math.abs(y) == 3 && Math.abs(x) >= 4 && Math.abs(x) <= 5) || (x == 0 && y == 0)},
                {"diamond", "Diamond", (BiPredicate<Integer, Integer>) (x, y) -> Math.abs(x) + Math.abs(y) == 4},
                {"diamond_dot", "Diamond Dot", (BiPredicate<Integer, Integer>) (x, y) -> Math.abs(x) + Math.abs(y) == 4 || (x == 0 && y == 0)},
                {"t_shape", "T Shape", (BiPredicate<Integer, Integer>) (x, y) -> (y == 0 && Math.abs(x) >= 2 && Math.abs(x) <= 6) || (x == 0 && y >= 2 && y <= 6)},
                {"chevron", "Chevron", (BiPredicate<Integer, Integer>) (x, y) -> y >= 1 && y <= 4 && Math.abs(x) == y},
                {"arrow", "Arrow", (BiPredicate<Integer, Integer>) (x, y) -> (y >= 0 && y <= 3 && Math.abs(x) == y) || (x == 0 && y >= 0 && y <= 5)},
                {"star", "Star", (BiPredicate<Integer, Integer>) (x, y) -> ((x == 0 || y == 0) && Math.abs(x) + Math.abs(y) <= 4) || (Math.abs(x) == Math.abs(y) && Math.abs(x) <= 2)},
                {"four_dots", "Four Dots", (BiPredicate<Integer, Integer>) (x, y) -> (Math.abs(x) == 3 && y == 0) || (Math.abs(y) == 3 && x == 0)},
        {"moon", "Crescent", (BiPredicate<Integer, Integer>) (x, y) -> (x * x + y * y) <= 25 && ((x - 2) * (x - 2) + (y + 1) * (y + 1)) > 16},
        {"heart", "Heart", (BiPredicate<Integer, Integer>) (x, y) -> {double hx = x / 4.0, hy = (-y) / 4.0 + 0.25; double v = Math.pow(hx * hx + hy * hy - 1, 3) - hx * hx * hy * hy * hy; return v <= 0 && Math.abs(x) <= 5;}},
        {"triangle", "Triangle", (BiPredicate<Integer, Integer>) (x, y) -> (y == 3 && Math.abs(x) <= 4) || (y >= -4 && y <= 3 && Math.abs(x) * 2 == y + 4) || (y >= -4 && y <= 3 && Math.abs(x) * 2 == y + 5)},
        {"sniper", "Sniper", (BiPredicate<Integer, Integer>) (x, y) -> ring(x, y, 6) || ((x == 0 || y == 0) && Math.abs(x) + Math.abs(y) >= 2 && Math.abs(x) + Math.abs(y) <= 7)},
        {"lines", "Side Lines", (BiPredicate<Integer, Integer>) (x, y) -> y == 0 && Math.abs(x) >= 2 && Math.abs(x) <= 6},
                {"box_cross", "Box Cross", (BiPredicate<Integer, Integer>) (x, y) -> (Math.abs(x) == Math.abs(y) && Math.abs(x) <= 3) || ((Math.abs(x) == 5 || Math.abs(y) == 5) && Math.max(Math.abs(x), Math.abs(y)) == 5 && Math.min(Math.abs(x), Math.abs(y)) <= 1)},
        };
        // Style.texture always sets ownAlpha to false, so each crosshair is rebuilt with ownAlpha
        // set to true. As a result, ownAlphaFor reports that the transparent cells around the
        // shape keep their alpha, and the other fields are copied unchanged.
        for (Object[] s : shapes) {
            // The cast is unchecked against the generic type. A row whose third slot is not a
            // BiPredicate throws a ClassCastException here.
            @SuppressWarnings("unchecked") BiPredicate<Integer, Integer> on = (BiPredicate<Integer, Integer>) s[2];
            Style st = Style.texture((String) s[0], (String) s[1], 0xFFCFE3FF, shape(on), "crosshair aim");
            out.add(new Style(st.id(), st.name(), st.accent(), st.painter(), true, null, st.tags()));
        }
        return out;
    }

    // --- enchantment glint recolours ----------------------------------------------------------------------------

    public static List<Style> glints() {
        List<Style> out = new ArrayList<>();
        out.add(Style.texture("vanilla", "Vanilla", 0xFFA86BFF, Paint.NONE, "default purple"));
        // Each row is {id, display name, "#rrggbb" colour}.
        Object[][] colors = {
                {"red", "Red", "#ff2a2a"}, {"orange", "Orange", "#ff8a1a"}, {"gold", "Gold", "#ffcc22"},
                {"lime", "Lime", "#8aff2a"}, {"green", "Green", "#1aff5a"}, {"aqua", "Aqua", "#2affd8"},
                {"cyan", "Moon Cyan", "#2bd9ff"}, {"sky", "Sky Blue", "#5aa2ff"},
                {"blue", "Blue", "#2a4aff"}, {"violet", "Violet", "#8a3aff"},
                {"magenta", "Magenta", "#ff2ae0"}, {"pink", "Pink", "#ff7ab8"},
                {"white", "White", "#ffffff"}, {"silver", "Silver", "#a8b0c0"},
                {"crimson", "Crimson", "#c8102e"}, {"mint", "Mint", "#7affc8"},
        };
        for (Object[] c : colors) {
            // The colour is parsed once and used twice: as the swatch accent and as the colour the
            // palette passes through.
            int col = Px.hex((String) c[2]);
            // The tags end in the lower-cased name, so "Moon Cyan" yields "glint enchant moon
            // cyan". Style.matches checks tags against a lower-cased query, so tags must stay
            // lowercase to be found.
            out.add(Style.texture((String) c[0], (String) c[1], col,
                    Paint.map(Pal.through(col)), "glint enchant " + c[1].toString().toLowerCase()));
        }
        // These hand-made glints follow the per-colour loop, so they appear after the plain
        // colours in the list.
        out.add(Style.texture("rainbow", "Rainbow", 0xFFFF5AD1, Paint.rainbow(1F, 2F, 0), "glint enchant rgb colors colours"));
        out.add(Style.texture("fire", "Fire", 0xFFFF6A00, Paint.map(Pal.of("#000000", "#7a0a00", "#ff5a00", "#ffd000", "#ffffff")), "glint enchant flame"));
        out.add(Style.texture("ice", "Ice", 0xFFBFE8FF, Paint.map(Pal.of("#000000", "#0a3a6a", "#5ab8ff", "#e0f6ff", "#ffffff")), "glint enchant frost"));
        out.add(Style.texture("toxic", "Toxic", 0xFF7DFF3A, Paint.map(Pal.of("#000000", "#0a4a0a", "#3aff3a", "#e0ffa0")), "glint enchant green"));
        out.add(Style.texture("sunset", "Sunset", 0xFFFF7A5A, Paint.duo(Pal.through(0xFFFF2A6A), Pal.through(0xFFFFB02A)), "glint enchant orange pink"));
        out.add(Style.texture("galaxy", "Galaxy", 0xFF8A5AFF, Paint.galaxy(Pal.of("#000000", "#2a0a6a", "#8a3aff", "#ff8ae0"), 0xFFFFFFFF, 9), "glint enchant stars"));
        out.add(Style.texture("faint", "Faint", 0xFF5A5A70, Paint.map(Pal.of("#000000", "#0a0a10", "#2a2a3a", "#4a4a5a")), "glint enchant subtle low"));
        // Both palette stops are black, so every shade of the glint maps to black.
        out.add(Style.texture("off", "No Glint", 0xFF202020, Paint.map(Pal.of("#000000", "#000000")), "glint enchant none hidden off"));
        return out;
    }

    // --- hit colours ----------------------------------------------------------------------------------------------

    /** A hit colour; {@code rainbow} animates it instead of holding one tint. */
    public record Hit(int argb, boolean rainbow) {}

    public static List<Style> hits() {
        List<Style> out = new ArrayList<>();
        // 0xB2 is the hit tint's alpha, while the swatch accent is a separate opaque colour.
        out.add(Style.special("vanilla", "Vanilla Red", 0xFFFF3030, new Hit(0xB2FF0000, false), "default red"));
        // Each row is {id, display name}, and the row is matched to cols by index.
        Object[][] colors = {
                {"orange", "Orange"}, {"gold", "Gold"}, {"lime", "Lime"}, {"green", "Green"},
                {"cyan", "Moon Cyan"}, {"sky", "Sky Blue"}, {"blue", "Blue"}, {"purple", "Purple"},
                {"magenta", "Magenta"}, {"pink", "Pink"}, {"white", "White Flash"}, {"black", "Shadow"},
                {"soft_red", "Soft Red"}, {"strong_red", "Strong Red"}, {"none", "No Hit Color"},
        };
        // This array is parallel to colors, and both hold 15 entries. A name added without a
        // colour would make cols[i] throw an ArrayIndexOutOfBoundsException.
        int[] cols = {0xB2FF7A00, 0xB2FFC800, 0xB27DFF00, 0xB200E040, 0xB22BD9FF, 0xB25AA2FF,
                0xB21A3AFF, 0xB28A2AFF, 0xB2FF1AD0, 0xB2FF7AB8, 0xB2FFFFFF, 0xB2000000,
                0x60FF0000, 0xE0FF0000, 0x00000000};
        // ORing in 0xFF000000 makes the swatch opaque while the Hit keeps the original alpha. For
        // example, "none" 0x00000000 shows an opaque black swatch but tints with zero alpha, and
        // "soft_red" 0x60FF0000 shows swatch 0xFFFF0000.
        for (int i = 0; i < colors.length; i++)
            out.add(Style.special((String) colors[i][0], (String) colors[i][1],
                    cols[i] | 0xFF000000, new Hit(cols[i], false), "hit damage color"));
        // rainbow = true makes Style.animated return true for this entry, and the ARGB value
        // becomes its starting tint.
        out.add(Style.special("rainbow", "Rainbow", 0xFFFF5AD1, new Hit(0xB2FF0000, true), "animated moving hit damage rgb colors colours"));
        return out;
    }

    // --- block-selection outlines ------------------------------------------------------------------------------

    /** An outline {@code argb} colour and its {@code width}; {@code rainbow} and {@code pulse} animate it. */
    public record Outline(int argb, float width, boolean rainbow, boolean pulse) {}

    public static List<Style> outlines() {
        List<Style> out = new ArrayList<>();
        // The null payload and absent painter make keepsTextures true and animated false, so the
        // default outline is drawn unchanged.
        out.add(Style.special("vanilla", "Vanilla", 0xFF505050, null, "default black"));
        // Each row is {id, name, argb, width, rainbow, pulse}. Literals are autoboxed, so widths
        // must be written as float literals such as 1F. A bare 1 would box to an Integer and fail
        // the (Float) cast below.
        Object[][] list = {
                {"white", "White", 0xCCFFFFFF, 1F, false, false},
                {"cyan", "Moon Cyan", 0xE62BD9FF, 1F, false, false},
                {"blue", "Blue", 0xE62F7BFF, 1F, false, false},
                {"red", "Red", 0xE6FF2A2A, 1F, false, false},
                {"lime", "Lime", 0xE67DFF3A, 1F, false, false},
                {"gold", "Gold", 0xE6FFCC22, 1F, false, false},
                {"pink", "Pink", 0xE6FF7AB8, 1F, false, false},
                {"purple", "Purple", 0xE68A3AFF, 1F, false, false},
                {"orange", "Orange", 0xE6FF8A1A, 1F, false, false},
                {"black_bold", "Bold Black", 0xFF000000, 2.2F, false, false},
                {"white_bold", "Bold White", 0xFFFFFFFF, 2.2F, false, false},
                {"cyan_bold", "Bold Cyan", 0xFF2BD9FF, 2.2F, false, false},
                {"rainbow", "Rainbow", 0xFFFF0000, 1.4F, true, false},
                {"rainbow_bold", "Bold Rainbow", 0xFFFF0000, 2.4F, true, false},
                {"pulse_cyan", "Pulse Cyan", 0xFF2BD9FF, 1.6F, false, true},
                {"pulse_red", "Pulse Red", 0xFFFF2A2A, 1.6F, false, true},
                {"faint", "Faint", 0x40FFFFFF, 1F, false, false},
                {"hidden", "Hidden", 0x00000000, 1F, false, false},
        };
        for (Object[] o : list) {
            int col = (Integer) o[2];
            // This checks the same two flags that Style.animated reads, so entries that animate
            // also get the "animated moving" search tags.
            boolean moves = (Boolean) o[4] || (Boolean) o[5];
            // The swatch drops the colour's alpha, while the Outline keeps it. For example,
            // "faint" 0x40FFFFFF shows a solid white swatch but draws a mostly transparent
            // outline.
            out.add(Style.special((String) o[0], (String) o[1], col | 0xFF000000, new Outline(col, (Float) o[3], (Boolean) o[4], (Boolean) o[5]),
                    moves ? "animated moving outline block selection" : "outline block selection"));
        }
        return out;
    }
}
