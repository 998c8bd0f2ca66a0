package net.privetia.msclient.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;

/**
 * Draws vanilla widget sprites in the theme. Each known sprite id is mapped to a themed block;
 * anything not listed returns false and is left to vanilla rendering.
 */
public final class Widgets {
    /** Two-line labels are switched off. */
    private static final boolean TWO_LINES_OFF = true;
    /** Grey that vanilla uses for inactive widget text. */
    private static final int INACTIVE_GREY = 0xA0A0A0;

    private Widgets() {}

    public static void button(GuiGraphicsExtractor g, int x, int y, int w, int h, float hover, boolean active, float alpha) {
        if (!active) {
            // A disabled button ignores hover: no sweep and no snow cap.
            Theme.bevel(g, x, y, w, h, 0x1A2233, 0x2E3A50, 0x0E131D, alpha);
            return;
        }
        Theme.blueBlock(g, x, y, w, h, hover, alpha);
        // Slow highlight sweep passing over a hovered button. Skipped under 12 wide.
        if (hover > 0.01F && w > 12) {
            float t = Theme.time() * 0.9F % 1.6F;
            // The stripe's left edge runs from x - 10 to x + w + 10 as t goes 0 to 1, so it enters
            // and leaves fully clipped. For t between 1 and 1.6 it sits past the right edge, which
            // gives a pause between sweeps. With w = 100, t = 0.5 gives gx = x + 50.
            int gx = x + Math.round((w + 20) * t) - 10;
            int x0 = Math.max(x + 2, gx), x1 = Math.min(x + w - 2, gx + 6);
            // When the 6-wide stripe lies entirely outside the 2-pixel inset, x1 <= x0 and nothing
            // is drawn. The stripe's alpha scales with hover, so a partial hover gives a fainter
            // sweep.
            if (x1 > x0) g.fill(x0, y + 2, x1, y + h - 3, Theme.argb(0.16F * hover * alpha, Theme.SNOW));
        }
        if (h >= 12 && w >= 16) Theme.snowCap(g, x, y, w, alpha, w * 7 + h);
    }

    private static boolean inWorld() { return Minecraft.getInstance().level != null; }

    /**
     * Restyles a widget label in the menu font.
     *
     * <p>Returns null for a null message and the message unchanged when it already carries a
     * font other than the default or is blank. Structured labels are wrapped in an empty
     * component carrying the menu font; simple ones are rebuilt as plain text and tried at
     * full, narrow and tight width, in that order.
     */
    public static Component label(Component msg, int room, boolean active, boolean hot) {
        if (msg == null) return null;
        net.minecraft.network.chat.FontDescription f = msg.getStyle().getFont();
        if (f != null && !net.minecraft.network.chat.FontDescription.DEFAULT.equals(f)) return msg;
        boolean play = MenuFont.needsPlay(msg.getString());
        if (!simple(msg, !active)) {
            // Lead with an empty component carrying the menu font and append the label as is.
            // The color is only set when the label declares none of its own.
            Style st = Style.EMPTY.withFont(play ? Theme.UI_PLAY : Theme.UI);
            if (active && msg.getStyle().getColor() == null)
                st = st.withColor(hot ? Theme.WHITE : Theme.ICE);
            // The empty parent only supplies defaults, so styles inside the label, including its
            // own color, still win over the font and color set here.
            return Component.empty().withStyle(st).append(msg);
        }

        String s = spaced(msg.getString()).stripTrailing();
        // A label that is blank after collapsing and stripping spaces is returned unchanged.
        if (s.isEmpty()) return msg;
        // A trailing colon is dropped along with the spaces before it: "Name :" becomes "Name". A
        // lone ":" is kept.
        if (s.length() > 1 && s.endsWith(":")) s = s.substring(0, s.length() - 1).stripTrailing();

        Style st = msg.getStyle().withFont(play ? Theme.UI_PLAY : Theme.UI);
        if (active) st = st.withColor(hot ? Theme.WHITE : Theme.ICE);

        // Pick the widest face that fits on one line: full, then narrow, then tight. The tight
        // face is returned even if it still overflows.
        net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
        var plain = Component.literal(s).withStyle(st);
        int pw = font.width(plain);
        if (pw <= room) return plain;
        var narrow = Component.literal(s).withStyle(st.withFont(play ? Theme.UI_NARROW_PLAY : Theme.UI_NARROW));
        if (font.width(narrow) <= room) return narrow;
        var tight = Component.literal(s).withStyle(st.withFont(play ? Theme.UI_TIGHT_PLAY : Theme.UI_TIGHT));
        if (font.width(tight) <= room) return tight;
        return tight;
    }

    /** Two-line wrap is disabled: always returns null. */
    public static Component[] twoLines(Component msg, int room, boolean active, boolean hot) {
        return null;
    }

    /** Collapses runs of spaces into a single space. */
    private static String spaced(String s) {
        // The index check avoids running the regex on labels without a double space. "a   b"
        // becomes "a b".
        return s.indexOf("  ") < 0 ? s : s.replaceAll(" {2,}", " ");
    }

    private static Component[] split(net.minecraft.client.gui.Font font, String s, int at, Style st, int room) {
        // at must be between 0 and s.length(). Each half is stripped, and null is returned if
        // either half is wider than room.
        var a = Component.literal(s.substring(0, at).strip()).withStyle(st);
        var b = Component.literal(s.substring(at).strip()).withStyle(st);
        if (font.width(a) > room || font.width(b) > room) return null;
        return new Component[]{a, b};
    }

    /** A single flat component that can be restyled: no children, no own color, no object contents. */
    private static boolean simple(Component msg, boolean disabled) {
        TextColor c = msg.getStyle().getColor();
        // A disabled label whose only styling is vanilla's inactive grey still counts as simple.
        // It is then rebuilt from its own style, which keeps that grey because no color is set
        // when inactive.
        boolean inactiveGrey = disabled && c != null && (c.getValue() & 0xFFFFFF) == INACTIVE_GREY;
        boolean structure = !msg.getSiblings().isEmpty() || (c != null && !inactiveGrey)
                || msg.getContents() instanceof net.minecraft.network.chat.contents.ObjectContents;
        if (structure) return false;
        // Component arguments of a translated label must be simple too.
        if (msg.getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents tc) {
            for (Object a : tc.getArgs())
                if (a instanceof Component ac && !simple(ac, false)) return false;
        }
        return true;
    }

    public static boolean sprite(GuiGraphicsExtractor g, Identifier id, int x, int y, int w, int h, int color) {
        // Sprites from other namespaces are never themed.
        if (!"minecraft".equals(id.getNamespace())) return false;
        // The alpha comes from the top byte of the tint: 0x80FFFFFF gives 128/255, about 0.5. A
        // tint with a zero top byte draws everything fully transparent.
        float alpha = ((color >>> 24) & 0xFF) / 255F;
        String p = id.getPath();
        switch (p) {
            case "widget/button" -> button(g, x, y, w, h, 0F, true, alpha);
            case "widget/button_highlighted" -> button(g, x, y, w, h, 1F, true, alpha);
            case "widget/button_disabled" -> button(g, x, y, w, h, 0F, false, alpha);
            case "widget/slider", "widget/slider_highlighted" -> {
                boolean hi = p.endsWith("highlighted");
                // Bevelled track with a center line.
                Theme.bevel(g, x, y, w, h, 0x0B1528, hi ? 0x2A4C80 : 0x1A2F52, 0x050A14, alpha);
                int mid = y + h / 2;
                g.fill(x + 4, mid, x + w - 4, mid + 1, Theme.argb((hi ? 0.55F : 0.3F) * alpha, Theme.ACCENT));
            }
            case "widget/slider_handle", "widget/slider_handle_highlighted" -> {
                boolean hi = p.endsWith("highlighted");
                Theme.blueBlock(g, x, y, w, h, hi ? 1f : 0.35f, alpha);
                if (w >= 6) g.fill(x + 1, y, x + w - 1, y + 1, Theme.argb(alpha, Theme.SNOW));
            }
            case "widget/text_field", "widget/text_field_highlighted" -> {
                boolean hi = p.endsWith("highlighted");
                g.fill(x, y, x + w, y + h, Theme.argb(alpha, 0x000000));
                int c = Theme.argb(alpha, hi ? Theme.ACCENT : Theme.BTN_LIGHT);
                g.fill(x, y, x + w, y + 1, c);
                g.fill(x, y + h - 1, x + w, y + h, c);
                g.fill(x, y + 1, x + 1, y + h - 1, c);
                g.fill(x + w - 1, y + 1, x + w, y + h - 1, c);
                // The interior is drawn last, inset by 1, so it covers everything but the
                // one-pixel border.
                g.fill(x + 1, y + 1, x + w - 1, y + h - 1, Theme.argb(0.96F * alpha, 0x030814));
            }
            case "widget/checkbox", "widget/checkbox_highlighted",
                 "widget/checkbox_selected", "widget/checkbox_selected_highlighted" -> {
                boolean hi = p.endsWith("highlighted");
                boolean on = p.contains("selected");
                // The middle color lifts on hover.
                Theme.bevel(g, x, y, w, h, 0x0B1528, hi ? Theme.BTN_HOT_LIGHT : Theme.BTN_LIGHT, 0x050A14, alpha);
                if (on) {
                    // The inset never drops below 3 pixels: w = 16 gives 4, and w = 8 gives 3,
                    // leaving a 2-pixel mark.
                    int m = Math.max(3, w / 4);
                    g.fill(x + m, y + m, x + w - m, y + h - m, Theme.argb(alpha, Theme.ACCENT));
                    g.fill(x + m, y + m, x + w - m, y + m + 1, Theme.argb(alpha, Theme.SNOW));
                }
            }
            case "widget/scroller" -> Theme.blueBlock(g, x, y, w, h, .6f, alpha);
            case "widget/scroller_background" -> g.fill(x, y, x + w, y + h, Theme.argb(0.55F * alpha, 0x02050C));
            case "widget/tab", "widget/tab_highlighted", "widget/tab_selected", "widget/tab_selected_highlighted" -> {
                // The selected tab gets a full block with a snow cap; unselected tabs a block that lifts on hover.
                boolean hi = p.endsWith("highlighted");
                boolean on = p.contains("selected");
                if (on) { Theme.blueBlock(g, x, y, w, h, 1f, alpha); Theme.snowCap(g, x, y, w, alpha, w * 5 + h); }
                else Theme.blueBlock(g, x, y, w, h, hi ? .45f : 0f, alpha);
            }
            // Tooltip: dark fill, frame fading from 0x3FA9FF at the top to 0x0B2A55 at the bottom.
            case "tooltip/background" -> g.fill(x, y, x + w, y + h, Theme.argb(0.95F * alpha, 0x040A18));
            case "tooltip/frame" -> {
                g.fill(x, y, x + w, y + 1, Theme.argb(alpha, Theme.ACCENT));
                g.fill(x, y + h - 1, x + w, y + h, Theme.argb(alpha, Theme.ACCENT_DEEP));
                g.fillGradient(x, y + 1, x + 1, y + h - 1, Theme.argb(alpha, Theme.ACCENT), Theme.argb(alpha, Theme.ACCENT_DEEP));
                g.fillGradient(x + w - 1, y + 1, x + w, y + h - 1, Theme.argb(alpha, Theme.ACCENT), Theme.argb(alpha, Theme.ACCENT_DEEP));
            }
            case "popup/background" -> Theme.panel(g, x, y, w, h, alpha);
            // Unknown sprite paths return false so vanilla draws them.
            default -> { return false; }
        }
        return true;
    }

    /** Blue hairline for the screen header and footer separators, strongest at the center and fading out toward both ends. */
    public static boolean blit(GuiGraphicsExtractor g, Identifier id, int x, int y, int w, int h, int color) {
        // Only the four screen separators are replaced; any other texture falls through to
        // vanilla.
        if (!id.equals(Screen.HEADER_SEPARATOR) && !id.equals(Screen.FOOTER_SEPARATOR)
                && !id.equals(Screen.INWORLD_HEADER_SEPARATOR) && !id.equals(Screen.INWORLD_FOOTER_SEPARATOR)) return false;
        float alpha = ((color >>> 24) & 0xFF) / 255F;
        // Integer halving puts the extra pixel of an odd width in the right half.
        int mid = x + w / 2;
        Theme.hGradient(g, x, y, mid, y + 1, Theme.argb(0F, Theme.ACCENT), Theme.argb(0.9F * alpha, Theme.ACCENT));
        Theme.hGradient(g, mid, y, x + w, y + 1, Theme.argb(0.9F * alpha, Theme.ACCENT), Theme.argb(0F, Theme.ACCENT));
        return true;
    }
}
