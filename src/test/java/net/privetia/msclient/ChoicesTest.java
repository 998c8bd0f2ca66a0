package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;

class ChoicesTest {
    /** Runs the pick on the game thread, sees the reload start, and waits for it to end. */
    private static void pick(final Minecraft mc, final Runnable apply) {
        assertNotNull(Game.call(() -> {
            apply.run();
            return mc.gui.overlay();
        }));
        Game.waitFor(() -> Game.call(() -> mc.gui.overlay() == null), 30);
    }

    @Test
    void applyingALanguageOrAFontChangesTheSelectionAndReloads() {
        final Minecraft mc = Game.start();
        try {
            pick(mc, () -> Choices.applyLanguage("de_de"));
            assertEquals("de_de", Game.call(Choices::currentLanguage));
            assertEquals("de_de", mc.options.languageCode);
            pick(mc, () -> Choices.applyFont("msclient:montserrat"));
            assertEquals("msclient:montserrat", Game.call(Choices::currentFont));
            assertTrue(mc.options.resourcePacks.contains("msclient:montserrat"));
        } finally {
            Game.run(() -> {
                Choices.applyFont("");
                Choices.applyLanguage("en_us");
            });
            Game.waitFor(() -> Game.call(() -> mc.gui.overlay() == null), 30);
        }
    }
}
