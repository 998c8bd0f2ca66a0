/*
 * Starts a resource reload and samples the main render target partway through, to see that the
 * loading overlay draws the night animation and not the game's red screen. The average red byte
 * over all pixels has to stay low, and the test then waits for the reload to finish.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;

class LoadingAnimationTest {
    @Test
    void theLoadingOverlayShowsTheNightAnimationOverTheGamesRed() throws Exception {
        final Minecraft mc = Game.start();
        Game.run(mc::reloadResourcePacks);
        try {
            // Past the overlay's half-second fade-in, before its fade-out: the animation covers the frame.
            Thread.sleep(900);
            // The red byte of each ARGB pixel is averaged. 255 is the fallback for an empty
            // buffer, which would fail the check.
            final double red = Game.call(() -> IntStream.of(mc.gameRenderer.mainRenderTarget().pixels).map(p -> p >> 16 & 0xFF).average().orElse(255));
            // The game's own overlay is red 0xEF; the animation's backdrop is a navy gradient.
            assertTrue(red < 0x20, "mean red " + red);
        } finally {
            // Waits for the reload to end so later tests start without an overlay.
            Game.waitFor(() -> Game.call(() -> mc.gui.overlay() == null), 30);
        }
    }
}
