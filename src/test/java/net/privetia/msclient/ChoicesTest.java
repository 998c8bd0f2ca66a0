/*
 * Checks that the language and font choices in PrivetiaScreen work like the game's own settings. A
 * click starts a resource reload, Choices then reports the new value, and options.txt stores it.
 * pick and undo wrap each change, so the game is left with the default choice, the title screen
 * and no reload overlay.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.locale.Language;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;

class ChoicesTest {
    /** Clicks the choice, sees the reload start, and waits for it to end. */
    private static void pick(final Minecraft mc, final String label) {
        Game.click(label);
        // An overlay must be present right after the click; if there is none, the click started no
        // reload.
        assertNotNull(Game.call(() -> mc.gui.overlay()));
        Game.waitFor(() -> Game.call(() -> mc.gui.overlay() == null), 30);
    }

    /** Puts the choice back as it was, with the title screen open. */
    private static void undo(final Minecraft mc, final Runnable apply) {
        Game.run(() -> {
            // Applying the choice and reopening the title screen happen in one task. The wait that
            // follows lets any reload started by the restore finish before the next test.
            apply.run();
            mc.gui.setScreen(new TitleScreen());
        });
        Game.waitFor(() -> Game.call(() -> mc.gui.overlay() == null), 30);
    }

    private static String optionsTxt(final Minecraft mc) throws Exception {
        return Files.readString(mc.gameDirectory.toPath().resolve("options.txt"));
    }

    @Test
    void theGameLanguageScreenOpensTheTabAndAClickSwitchesTheLanguage() throws Exception {
        final Minecraft mc = Game.start();
        final Language before = Language.getInstance();
        try {
            // Opening the game's own language screen ends with a PrivetiaScreen as the current
            // screen instead.
            Game.run(() -> mc.gui.setScreen(new LanguageSelectScreen(mc.gui.screen(), mc.options, mc.getLanguageManager())));
            assertTrue(Game.call(() -> mc.gui.screen()) instanceof PrivetiaScreen);
            pick(mc, "Deutsch");
            assertEquals("de_de", Game.call(Choices::currentLanguage));
            // The choice is also written to options.txt under the lang key.
            assertTrue(optionsTxt(mc).contains("lang:de_de"));
            // The table text is translated from was made anew.
            assertNotSame(before, Language.getInstance());
        } finally {
            undo(mc, () -> Choices.applyLanguage("en_us"));
        }
    }

    @Test
    void theFontTabSelectsAFontPackWhoseDefinitionTheMenuTextTakes() throws Exception {
        final Minecraft mc = Game.start();
        try {
            Game.run(() -> mc.gui.setScreen(new PrivetiaScreen(null, PrivetiaScreen.Tab.FONT)));
            // The game's font gives letters their own widths; the font pack's definition is a monospaced one.
            assertNotEquals(Game.call(() -> mc.font.width("iiii")), Game.call(() -> mc.font.width("WWWW")));
            pick(mc, "Montserrat");
            assertEquals("msclient:montserrat", Game.call(Choices::currentFont));
            assertTrue(optionsTxt(mc).contains("msclient:montserrat"));
            // After the pick, i and W measure the same width, which shows the menu text now uses
            // the monospaced definition.
            assertEquals(Game.call(() -> mc.font.width("iiii")), Game.call(() -> mc.font.width("WWWW")));
        } finally {
            // An empty font id puts the game's font back.
            undo(mc, () -> Choices.applyFont(""));
        }
    }
}
