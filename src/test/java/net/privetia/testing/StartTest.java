package net.privetia.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.font.FontTexture;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void gameStartsWithTheModsMixinsAndTakesAScreenshot() throws Exception {
        final Minecraft mc = Game.start();
        // The handler that FontTextureMixin merges in shows the mixins were applied to the game's classes.
        assertTrue(java.util.Arrays.stream(FontTexture.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("msclient$byKind")));
        final File shots = new File(mc.gameDirectory, "screenshots");
        final int before = shots.exists() ? shots.list().length : 0;
        Game.run(() -> Screenshot.grab(mc, false));
        assertEquals(before + 1, shots.list().length);
    }
}
