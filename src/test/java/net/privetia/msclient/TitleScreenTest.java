/*
 * Tests the mod's title screen rows and the MoonClientApi menu entries that add rows to it. The
 * labels and open helpers are also used by MenuTest; open sets a screen and returns the labels
 * that are actually shown, which for the game's TitleScreen are the mod's rows. The first test
 * clicks each row from a fresh title screen and checks the type of screen it opens. The second
 * re-adds the moonvisuals entry with another label and screen, checks that both the title row and
 * the menu button follow, then restores the entry.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.privetia.moonvisuals.ui.VisualsScreen;
import net.privetia.msclient.api.MoonClientApi;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TitleScreenTest {
    /** The labels of the open screen's widgets. */
    static List<String> labels(final Minecraft mc) {
        // Labels come in the screen's child order, and every child is cast to AbstractWidget.
        return Game.call(() -> mc.gui.screen().children().stream().map(c -> ((AbstractWidget) c).getMessage().getString()).toList());
    }

    /** Opens the screen (for the game's title screen, the mod's shows) and gives its labels. */
    static List<String> open(final Minecraft mc, final Screen screen) {
        Game.run(() -> mc.gui.setScreen(screen));
        return labels(mc);
    }

    @Test
    void eachRowOpensItsScreenAndNoModsOrAccountsRowWithoutThoseMods() {
        final Minecraft mc = Game.start();
        // The exact rows, in order, when the mods behind VISUALS and MOON CLIENT are present.
        assertEquals(List.of("SINGLEPLAYER", "MULTIPLAYER", "VISUALS", "MOON CLIENT", "OPTIONS", "QUIT"), open(mc, new TitleScreen()));
        // QUIT has no entry, so it is never clicked; Map.of has no fixed order, which does not
        // matter because each row starts from its own fresh title screen.
        final Map<String, Class<?>> opens = Map.of("SINGLEPLAYER", SelectWorldScreen.class, "MULTIPLAYER", JoinMultiplayerScreen.class,
                "VISUALS", VisualsScreen.class, "MOON CLIENT", PrivetiaScreen.class, "OPTIONS", OptionsScreen.class);
        opens.forEach((row, screen) -> {
            // A fresh title screen each time, since the last click left another screen open.
            open(mc, new TitleScreen());
            Game.click(row);
            assertInstanceOf(screen, Game.call(() -> mc.gui.screen()), row);
        });
        open(mc, new TitleScreen());
    }

    @Test
    void reAddingAMenuEntryReplacesItsTitleRowAndMenuButton() {
        final Minecraft mc = Game.start();
        final MoonClientApi.MenuEntry visuals = MoonClientApi.menuEntries().stream()
                .filter(e -> e.id().equals("moonvisuals")).findFirst().orElseThrow();
        // Adding under an existing id replaces that entry, which is why LOOKS shows once and
        // VISUALS not at all.
        MoonClientApi.addMenuEntry(visuals.id(), "LOOKS", parent -> new OptionsScreen(parent, mc.options, false));
        try {
            assertEquals(List.of("SINGLEPLAYER", "MULTIPLAYER", "LOOKS", "MOON CLIENT", "OPTIONS", "QUIT"), open(mc, new TitleScreen()));
            final List<String> menu = open(mc, new PrivetiaScreen(null, PrivetiaScreen.Tab.QUICK));
            // Exactly one LOOKS button on the menu: the replaced entry's button is gone.
            assertEquals(1, menu.stream().filter("LOOKS"::equals).count());
            final Screen opened = Game.call(() -> mc.gui.screen());
            Game.click("LOOKS");
            assertInstanceOf(OptionsScreen.class, Game.call(() -> mc.gui.screen()));
            // The entry's screen has the menu as its parent: Escape goes back to it.
            Game.run(() -> mc.gui.screen().keyPressed(new KeyEvent(GLFW.GLFW_KEY_ESCAPE, 0, 0)));
            assertSame(opened, Game.call(() -> mc.gui.screen()));
        } finally {
            // Re-adding with the original label and opener restores the entry for other tests.
            MoonClientApi.addMenuEntry(visuals.id(), visuals.label(), visuals.open());
            open(mc, new TitleScreen());
        }
    }
}
