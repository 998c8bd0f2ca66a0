package net.privetia.msclient.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.WinScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;
import net.minecraft.client.gui.screens.inventory.BookEditScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

/** Font switching for menu screens. */
public final class MenuFont {
    public static final FontDescription MENU = new FontDescription.Resource(
            Identifier.fromNamespaceAndPath("msclient", "menu"));

    /** The font that vanilla() moves default-font runs to. */
    public static final FontDescription VANILLA = new FontDescription.Resource(
            Identifier.fromNamespaceAndPath("msclient", "vanilla"));

    private static volatile boolean active;  // current screen is a menu
    private static int suppressed;          // nesting depth of suppress() — scoped opt-outs
    /** Override: -1 = follow the screen gate, 0 = force vanilla, 1 = force menu. */
    private static int forced = -1;

    private MenuFont() {}

    /** True when current text should be drawn with the menu font. */
    public static boolean active() {
        // A force overrides both the screen gate and any suppress() depth.
        if (forced >= 0) return forced == 1;
        return active && suppressed == 0;
    }

    /** Force menu (true) or vanilla (false) for everything drawn until unforce() — not nestable,
     *  so every call site owns the matching unforce(). */
    public static void force(boolean menu) { forced = menu ? 1 : 0; }
    public static void unforce() { forced = -1; }

    /** Temporarily draw with the vanilla font (user-provided text, server names, …). */
    public static void suppress() { suppressed++; }
    /**
     * Never goes below 0. A negative depth would make active() false and switch the menu font off.
     */
    public static void unsuppress() { if (suppressed > 0) suppressed--; }

    /** Clears the suppress() nesting depth back to neutral. */
    public static void resetScopes() { suppressed = 0; }

    /** Copy of a component whose default-font runs use the VANILLA font; other runs keep their style. */
    public static Component vanilla(Component text) {
        MutableComponent out = Component.empty();
        // Returning Optional.empty() keeps visit() walking through every run.
        text.visit((style, s) -> {
            // Empty runs are dropped. The result is a flat list of literal siblings, each carrying
            // its run's full style.
            if (!s.isEmpty()) out.append(Component.literal(s).setStyle(
                    FontDescription.DEFAULT.equals(style.getFont()) ? style.withFont(VANILLA) : style));
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    /** True when the string has a character in U+0370..U+052F (Greek and Cyrillic). */
    public static boolean needsPlay(String s) {
        // Checks per char. The range covers Greek, Cyrillic and Cyrillic Supplement.
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (c >= 0x0370 && c <= 0x052F) return true;
        }
        return false;
    }

    public static FontDescription playTwin(FontDescription f) {
        // A null font, the default, MENU and Theme.UI all share the regular play twin.
        if (f == null || FontDescription.DEFAULT.equals(f) || MENU.equals(f) || Theme.UI.equals(f)) return Theme.UI_PLAY;
        if (Theme.UI_NARROW.equals(f)) return Theme.UI_NARROW_PLAY;
        if (Theme.UI_TIGHT.equals(f)) return Theme.UI_TIGHT_PLAY;
        return f; // other fonts are kept
    }

    /** Moves each run of text needing the play fonts to the play twin of its font.
     *  Returns the input unchanged when no such characters are present. */
    public static Component script(Component text) {
        // A null input comes back as null.
        if (text == null || !needsPlay(text.getString())) return text;
        List<MutableComponent> parts = new ArrayList<>();
        text.visit((style, s) -> {
            // Every run is moved, including Latin ones, so the whole component switches font
            // together.
            if (!s.isEmpty()) parts.add(Component.literal(s).setStyle(style.withFont(playTwin(style.getFont()))));
            return Optional.empty();
        }, Style.EMPTY);
        // A single run is returned as-is, with no empty wrapper.
        if (parts.size() == 1) return parts.get(0);
        MutableComponent out = Component.empty();
        parts.forEach(out::append);
        return out;
    }

    /** The carve-out surfaces: inventories, chat, signs, book editing/viewing,
     *  dialogs, death/win screens, advancements. Every other screen is a menu. */
    public static void update(Screen screen) {
        // A null screen (no screen open) never counts as a menu.
        active = screen != null
                && !(screen instanceof AbstractContainerScreen<?>)
                && !(screen instanceof ChatScreen)
                && !(screen instanceof AbstractSignEditScreen)
                && !(screen instanceof BookEditScreen)
                && !(screen instanceof BookViewScreen)
                && !(screen instanceof DialogScreen)
                && !(screen instanceof DeathScreen)
                && !(screen instanceof WinScreen)
                && !(screen instanceof AdvancementsScreen);
    }
}
